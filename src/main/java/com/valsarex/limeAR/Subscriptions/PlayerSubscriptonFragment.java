/*
 * Shows the current channel's name and logo, the packs that include the channel, and a subscribe
 * button, with controls to switch to the next or previous channel. Which controls appear depends
 * on the host's fullscreen state: fullscreen shows a horizontal channel list and arrow buttons,
 * otherwise next and previous logo buttons are shown. A single tap, a finished list scroll and
 * view creation all call showForTime, which shows the controls and hides them after
 * SHOW_BUTTONS_DURATION; a double tap toggles fullscreen. The host activity supplies all channel
 * data and actions through IVideoViewActData, attached in onAttach before onCreateView uses it.
 */
package com.valsarex.limeAR.Subscriptions;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.LogoMng;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.Subscription;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoPlayer.PlayerChannelsAdapter;
import com.valsarex.limeAR.VideoViewFolder.IVideoViewActData;

import java.util.ArrayList;

public class PlayerSubscriptonFragment extends Fragment {
    /**
     * Time in milliseconds that the controls stay visible after showForTime: 3000 ms is 3 seconds.
     */
    private static final int SHOW_BUTTONS_DURATION = 3000;

    private View rootView;
    private TextView textView;
    private TextView packsTextView;
    private TextView channelName;
    private Button subscribeButton;
    private ImageView channelLogo;
    private AppCompatImageButton channelUpButton;
    private AppCompatImageButton channelDownButton;
    private AppCompatImageButton channelUpArrow;
    private AppCompatImageButton channelDownArrow;
    private IVideoViewActData iVideoViewActData;
    private RecyclerView channelsList;
    private LinearLayoutManager layoutManager;
    /**
     * The one handler that queues the delayed hide; it is cleared with
     * removeCallbacksAndMessages(null) before each new schedule and during scrolling, so at most
     * one hide is pending.
     */
    private Handler showButtonsHandler = new Handler();
    private GestureDetectorCompat mGestureDetector;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the root view goes to the detector, and returning true consumes it so
            // the detector sees the whole sequence, including the down event it needs to recognise
            // taps.
            mGestureDetector.onTouchEvent(event);
            return true;
        }
    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // After the host switches modes, setButtonsVisibility applies the layout for the new
            // state; the hide timer is not restarted here, so an already pending hide still fires
            // on schedule.
            iVideoViewActData.onToggleFullscreen();
            setButtonsVisibility();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap restarts the visible period: the controls show again and the 3-second
            // countdown starts over.
            showForTime();
            return true;
        }
    };

    private View.OnClickListener channelUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            iVideoViewActData.channelUp();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement IVideoViewActData or this cast throws ClassCastException;
        // every listener and data lookup below goes through this reference.
        iVideoViewActData = (IVideoViewActData) context;
    }

    private View.OnClickListener channelDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            iVideoViewActData.channelDown();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.player_subscription_fragment, container ,false);

        // цвет фона в зависимости от темы
        int color;
        // The theme setting is a string parsed as an int: 1 and 2 pick their colours, any other
        // number falls back to white, and a non-numeric value throws NumberFormatException.
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
            case 1: color = R.color.fon_shapki; break;
            case 2: color = R.color.durk_themes_item; break;
            default: color = R.color.white_color;
        }
        rootView.setBackgroundColor(getResources().getColor(color));

        channelLogo = rootView.findViewById(R.id.channel_logo);
        channelName = rootView.findViewById(R.id.channel_name);
        channelUpButton = rootView.findViewById(R.id.channel_up_button);
        channelDownButton = rootView.findViewById(R.id.channel_down_button);
        channelDownArrow = rootView.findViewById(R.id.channel_down_button_arrow);
        channelUpArrow = rootView.findViewById(R.id.channel_up_button_arrow);
        textView = rootView.findViewById(R.id.text);
        packsTextView = rootView.findViewById(R.id.packs);
        subscribeButton = rootView.findViewById(R.id.subscribe_button);
        channelsList = rootView.findViewById(R.id.channels_list);

        // Runs after the findViewById calls because it loads images into channelUpButton,
        // channelDownButton and channelLogo.
        drawChannelLogos();

        // слушатели кнопок переключателей каналов
        channelUpButton.setOnClickListener(channelUpListener);
        // The logo buttons and the arrow buttons share the same two listeners, so whichever pair
        // is visible in the current mode switches channels the same way.
        channelUpArrow.setOnClickListener(channelUpListener);
        channelDownButton.setOnClickListener(channelDownListener);
        channelDownArrow.setOnClickListener(channelDownListener);

        // слушатель кнопки подписки
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iVideoViewActData.showSubscriptionsFragment();
            }
        });

        // The detector is created before the touch listener is installed, because touchListener
        // calls mGestureDetector on every event.
        mGestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        rootView.setOnTouchListener(touchListener);

        setButtonsVisibility();

        // создание списка каналов
        channelsList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        channelsList.setLayoutManager(layoutManager);
        // While the list is being dragged or flung, the pending hide is cancelled so the controls
        // stay up; once scrolling is idle, showForTime starts a fresh 3-second countdown.
        channelsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showForTime();
                } else {
                    showButtonsHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        PlayerChannelsAdapter playerChannelsAdapter = new PlayerChannelsAdapter(getContext(),
                Channels.getInstance().getSortedIds(), iVideoViewActData);
        channelsList.setAdapter(playerChannelsAdapter);
        // Index of the current channel in the sorted id list; indexOf gives -1 if the id is not in
        // that list.
        int position = Channels.getInstance().getSortedIds().indexOf(iVideoViewActData.getChannelId());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int itemWidth = ((int) getResources().getDimension(R.dimen.player_channels_list_height));
        // The offset puts the item's centre at the screen centre; the list-height dimension is
        // used as the item width. Example: screen 1080 px and item 120 px give offset 540 - 60 =
        // 480, so the item spans 480 to 600 and is centred on 540.
        layoutManager.scrollToPositionWithOffset(position, screenWidth/2 - itemWidth/2); // центрируем выбранным канал в списке

        // заполнение текстовой информации
        textView.setText(R.string.subs_on_pack_message);
        channelName.setText(iVideoViewActData.getChannelName());

        // Collects the names of all known packs whose SKU appears in the current channel's pack
        // list, one per line with a trailing newline. The current channel id must exist in the
        // channels map.
        ArrayList<String> channelPacks = Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId()).getPacks();
        StringBuilder packNames = new StringBuilder();
        for (Subscription pack: PacksSubs.getInstance().getPacks().values()){
            if (channelPacks.contains(pack.getSku())) {
                packNames.append(pack.getName());
                packNames.append("\n");
            }
        }
        packsTextView.setText(packNames);

        // Shows the controls at creation and starts the first hide countdown.
        showForTime();

        return rootView;
    }

    // прорисовка логотипов каналов
    private void drawChannelLogos() {
        // The next channel's logo goes on the up button and the previous channel's logo on the
        // down button. All three ids must be keys in the channels map for their URLs to be read.
        long nextId = iVideoViewActData.getNextChannelId();
        long prevId = iVideoViewActData.getPreviousChannelId();
        long currentId = iVideoViewActData.getChannelId();

        String nextLogoUrl = Channels.getInstance().getChannels().get(nextId).getUrl_image();
        String prevLogoUrl = Channels.getInstance().getChannels().get(prevId).getUrl_image();
        String currentLogoUrl = Channels.getInstance().getChannels().get(currentId).getUrl_image();

        LogoMng logoMng = new LogoMng(getContext());
        logoMng.load(channelUpButton, nextLogoUrl);
        logoMng.load(channelDownButton, prevLogoUrl);
        logoMng.load(channelLogo, currentLogoUrl);
    }

    private void setButtonsVisibility(){
        // The subscribe button's existing layout params are changed in place, so requestLayout at
        // the end is what makes the new bottom margin take effect.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) subscribeButton.getLayoutParams();
        // Fullscreen shows the channel list and arrows and hides the logo buttons. The other mode
        // does the reverse. Each mode uses its own bottom margin for the subscribe button.
        if (iVideoViewActData.isFullscreenState()){
            channelsList.setVisibility(View.VISIBLE);
            channelDownArrow.setVisibility(View.VISIBLE);
            channelUpArrow.setVisibility(View.VISIBLE);
            channelDownButton.setVisibility(View.GONE);
            channelUpButton.setVisibility(View.GONE);
            lp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.subscribe_button_bottom_margin));
        } else {
            channelsList.setVisibility(View.GONE);
            channelDownArrow.setVisibility(View.GONE);
            channelUpArrow.setVisibility(View.GONE);
            channelDownButton.setVisibility(View.VISIBLE);
            channelUpButton.setVisibility(View.VISIBLE);
            lp.setMargins(0, 0 , 0, (int) getResources().getDimension(R.dimen.subscribe_button_bottom_margin_default));
        }
        subscribeButton.requestLayout();
    }

    // показывает кнопки переключения каналов на несколько секунд
    private void showForTime(){
        // Clearing first means repeated calls extend the visible period instead of queuing several
        // hides.
        showButtonsHandler.removeCallbacksAndMessages(null);
        setButtonsVisibility();
        showButtonsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed hide removes all five channel controls in either mode; the texts,
                // logo and subscribe button stay visible.
                channelDownButton.setVisibility(View.GONE);
                channelUpButton.setVisibility(View.GONE);
                channelsList.setVisibility(View.GONE);
                channelDownArrow.setVisibility(View.GONE);
                channelUpArrow.setVisibility(View.GONE);
            }
        }, SHOW_BUTTONS_DURATION);
    }

    // обновляет видимость кнопок переключения каналов в зависимости от режима экрана
    public void controllerUpdate(){
        // Public entry point for the host after a screen-mode change; it relayouts the controls
        // without touching the hide timer.
        setButtonsVisibility();
    }
}
