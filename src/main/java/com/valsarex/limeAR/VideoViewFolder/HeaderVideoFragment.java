/*
 * Builds the player header: back button, channel logo and name, the title of the telecast now
 * playing, a button that opens its description in a dialog, and a favourite star. All channel and
 * telecast data comes from the host activity through IVideoViewActData, which onAttach takes from
 * the context before onCreateView uses it. The star is redrawn by a receiver registered with
 * FavOperations, and onPause calls its write. The title is refreshed in onResume and whenever
 * TelecastBus reports an update for this channel.
 */
package com.valsarex.limeAR.VideoViewFolder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsarex.limeAR.ChannelsFolder.FavController;
import com.valsarex.limeAR.ChannelsFolder.FavOperations;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.LogoMng;
import com.valsarex.limeAR.Data.Teleprogramm.TelecastBus;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

//Фрагмет видеоплеера, на котором размещается название канала, телепередача
//возвращение к списку телепередач
//кнопка добавить в избранное
public class HeaderVideoFragment extends Fragment {
    public static final String TAG = "HEADER_VIDEO_FRAGMENT_TAG";
    private ImageView backButton;
    private ImageView channelLogo;
    private TextView textViewChannelName;
    private TextView textViewTelecastTitle;  //открытое описание телепередач
    private ImageView descImgBtn; //вывод всплывающего окна с описанием
    private ConstraintLayout fon_back;
    /**
     * Dialog layout for the description popup. It stays eps_msg_durk for themes 1 and 2, and any
     * other theme value gets epg_msg.
     */
    private int layoutMessage;
    private ImageView favImg;
    /**
     * Created again in each onCreateView for the activity; contains tells whether the current
     * channel is a favourite.
     */
    FavOperations favOperations;
    Disposable telecastBus;

    private IVideoViewActData iVideoViewActData;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement IVideoViewActData, or the cast fails; onCreateView
        // relies on this field throughout.
        iVideoViewActData=(IVideoViewActData)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.header_video_fragment, container, false);
        textViewChannelName=view.findViewById(R.id.channelName);

        favOperations=new FavOperations(getActivity());
        // The click handler below only calls addFav or removeFav and never redraws the star
        // itself, so the icon changes only when this receiver is called.
        FavController.INotifyDataSetChangedReceiver notifyDataSetChangedReceiver=new FavController.INotifyDataSetChangedReceiver() {
            @Override
            public void goNotifyDataSetChanged() {
                favImg.setImageDrawable(getFavDrawable());
            }
        };
        favOperations.addNotifyFavsChangedReceiver(notifyDataSetChangedReceiver);

        // widthPixels is in raw pixels, not dp, and follows the current orientation, so the same
        // device can hide the title in portrait and show it in landscape.
        DisplayMetrics displayMetrics=new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        textViewTelecastTitle=view.findViewById(R.id.telecastTitle);
        if (displayMetrics.widthPixels<480) {
            textViewTelecastTitle.setVisibility(View.GONE);
        }


        descImgBtn=view.findViewById(R.id.descImgBtn);
        //при нажатии на избранное
        favImg=view.findViewById((R.id.favorite_flag));
        // The first icon shows whether the channel is already a favourite.
        favImg.setImageDrawable(getFavDrawable());
        favImg.setOnClickListener(onFavClickListener );

        backButton=view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iVideoViewActData.onBackButton();
            }
        });
        channelLogo=view.findViewById(R.id.channel_logo);
        final LogoMng logoMng=new LogoMng(getContext());
        // Looks up the channel with the activity's id in the shared Channels instance and passes
        // its image url to LogoMng.
        String logoTitle=Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId()).getUrl_image();
        logoMng.load(channelLogo, logoTitle);
        fon_back=view.findViewById(R.id.fon_back);
        // The theme setting is a string parsed to an int, so a non-numeric value throws
        // NumberFormatException. Themes 1 and 2 recolour the name, the title and the header
        // background and keep the dark dialog layout. Any other value leaves the layout's own
        // colours and switches the dialog layout.
        layoutMessage=R.layout.eps_msg_durk;
        //установка настроек цвета по умолчанию тема светлая
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()))
        {
            default: layoutMessage=R.layout.epg_msg; break;
            case 1: textViewChannelName.setTextColor(Color.WHITE);
                textViewTelecastTitle.setTextColor(this.getResources().getColor(R.color.selectedItem));
                fon_back.setBackgroundColor(this.getResources().getColor(R.color.fon_shapki));
                break;
            case 2: textViewChannelName.setTextColor(Color.WHITE);
                textViewTelecastTitle.setTextColor(this.getResources().getColor(R.color.selectedItem));
                fon_back.setBackgroundColor(this.getResources().getColor(R.color.fon_mignight_themes));
                break;
        }

        textViewChannelName.setText(iVideoViewActData.getChannelName());
        //всплывающее окно при клике по иконке (описание)
        if (iVideoViewActData.channelHasEpg()) {
            // Without programme data the button gets no listener. The dialog reads the playing
            // telecast at click time and is shown only if one exists; otherwise it is built and
            // then dropped.
            descImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(layoutMessage);


                    TextView epgInfo = dialog.findViewById(R.id.epgInfo);
                    // Lets a long description scroll inside its TextView.
                    epgInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

                    Button dialogButton = dialog.findViewById(R.id.btn_dismiss);
 /*if button is clicked, close the custom dialog */
                    dialogButton.setText(R.string.ok);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    TextView timeEpg = dialog.findViewById(R.id.time_epg);
                    TeleprogrammItem teleprogrammItem = iVideoViewActData.getPlayingTeleprogramm();
                    if (teleprogrammItem != null) {
                        TextView nameEpg = dialog.findViewById(R.id.name_epg);
                        timeEpg.setText(teleprogrammItem.getTimeText());
                        nameEpg.setText(teleprogrammItem.getTitle());
                        epgInfo.setText(teleprogrammItem.getDesc());
                        dialog.show();
                    }
                }
            });
        }
        // Refreshes the title when the telecast bus reports an update. Updates for other channels
        // are ignored. An earlier view's subscription is disposed here, the last one in onDestroy.
        if (telecastBus != null) telecastBus.dispose();
        telecastBus =TelecastBus.getInstance().getTelecastUpdateObservable().subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long channelId) throws Exception {
                // channelId is a boxed Long and getChannelId returns a primitive long, so !=
                // unboxes it and compares values, not references.
                if (channelId != iVideoViewActData.getChannelId()) return;
                updateTelecastInfo();
            }
        });
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops bus updates from calling updateTelecastInfo after the fragment is
        // destroyed.
        if (telecastBus !=null) telecastBus.dispose();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, whether or not the favourites changed.
        favOperations.write();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title from the activity on every resume, in addition to the bus updates.
        updateTelecastInfo();
    }
    /**
     * Starts from the no-data text and replaces it only when the channel has programme data and an
     * item is playing, so an old title never survives a refresh that finds nothing.
     */
    public void updateTelecastInfo() {
        textViewTelecastTitle.setText(R.string.no_data);
        if (iVideoViewActData.channelHasEpg()) {
            TeleprogrammItem teleprogrammItem = iVideoViewActData.getPlayingTeleprogramm();
            if (teleprogrammItem != null) {
                textViewTelecastTitle.setText(teleprogrammItem.getTitle());
            }
        }
    }

    /**
     * Returns a filled star when the current channel is a favourite and an outline otherwise. On
     * any exception it disables the star, so it stops taking clicks, and returns the outline.
     */
    private Drawable getFavDrawable() {
        try {
            int favTeleId=R.drawable.ic_star_black_32dp;
            if (!favOperations.contains(iVideoViewActData.getChannelId())) {
                favTeleId= R.drawable.ic_star_border_black;
            }
            return VectorDrawableCompat.create(getResources(), favTeleId, null);
        }
        catch (Exception e) {
            e.printStackTrace();
            favImg.setEnabled(false);
            return VectorDrawableCompat.create(getResources(), R.drawable.ic_star_border_black, null);
        }
    }

    /**
     * Adding happens at once. Removing first asks in a dialog whose layout depends on the theme:
     * theme 0 uses exit_message and any other value uses fav_message_durk. Both paths pass the
     * same fixed label string to FavOperations.
     */
    View.OnClickListener onFavClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The id is captured once, so Yes removes the channel that was shown at the time of
            // the click.
            final long idChan = iVideoViewActData.getChannelId();
            if (favOperations.contains(idChan)) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                int theme=Integer.parseInt(ThemesAppSetting.getInstance().getiThemes());
                if(theme!=0){dialog.setContentView(R.layout.fav_message_durk);}
                else {dialog.setContentView(R.layout.exit_message);}

                // Back closes the dialog without removing, the same as No.
                dialog.setCancelable(true);
                TextView text=dialog.findViewById(R.id.textViewAbout);
                text.setText(R.string.remove_chanel_from_favorits);
                dialog.findViewById(R.id.setYes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        favOperations.removeFav(idChan, "Список телепередач");
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.setNo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            else {
                favOperations.addFav(idChan, "Список телепередач");
            }
        }
    };
}
