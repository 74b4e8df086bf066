/*
 * Shows a channel's TV schedule as day tabs over a ViewPager, where each page is a nested fragment
 * listing one day's telecasts. The channel is looked up by the id that the host activity supplies.
 * If the channel has EPG but no schedule list, or channel.isToday() is false, a loading text is
 * shown and loading starts; the loaded event from TelecastBus then either builds the pager or
 * shows an error. Update events from the same bus move the pager to the playing program's day, and
 * make every page refresh and scroll to the playing row. All subscriptions are held by the
 * fragments and disposed in onDestroy.
 */
package com.valsarex.limeAR.VideoViewFolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.Teleprogramm.TelecastBus;
import com.valsarex.limeAR.Data.Teleprogramm.Teleprogramm;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class TelecastSwithFragment extends Fragment {

    private final static String LOG_TAG = "lhd_TelecastSwitchFrag";

    private IVideoViewActData iVideoViewActData;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Channel channel;
    /**
     * A new adapter is created on each setupViewPager call, so this always holds the most recent
     * one.
     */
    private TlsFragmentPagerAdapter fragmentPagerAdapter;
    public static String TAG = "TELECAST_SWITH_FRAGMENT_TAG";
    /**
     * Holds both bus subscriptions made in onCreateView so a single clear in onDestroy releases
     * them together.
     */
    private CompositeDisposable telecastBus = new CompositeDisposable();
    private TextView stateTextView;
    /**
     * True when onCreateView received no saved state; setupViewPager reads it, so it must be set
     * before setupViewPager can run.
     */
    private boolean nullSavedState;

    /**
     * Reached either directly from onCreateView when a schedule is present, or from the loaded
     * event after a load. It unhides the pager and tabs, then binds the tabs to a fresh adapter.
     */
    private void setupViewPager() {
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        // The child fragment manager makes the day pages nested fragments, so they are saved and
        // restored together with this fragment.
        fragmentPagerAdapter = new TlsFragmentPagerAdapter(getChildFragmentManager(), iVideoViewActData);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Jump to the current day only on a fresh start
        if(nullSavedState)
            viewPager.setCurrentItem(channel.getCurrentDay());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IVideoViewActData, or this cast throws ClassCastException.
        iVideoViewActData = (IVideoViewActData) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.telecast_switch_fragment, container, false);

        // Looked up once here and shared with setupViewPager and the loaded handler.
        channel = Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId());

        viewPager = view.findViewById(R.id.pager);

        tabLayout = view.findViewById(R.id.tabs_days);

        stateTextView = view.findViewById(R.id.state_text);

        // Returning false leaves the touch unconsumed, so TabLayout still handles taps normally.
        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

        // Only a change of selection sends an analytics event; unselect and reselect do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                EventAppCenter.centerTrack(new EventAppCenter.Builder()
                        .subject("Действия с программой передач")
                        .channelId(String.valueOf(iVideoViewActData.getChannelId()))
                        .source("Список телепередач")
                        .build());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The theme setting is a numeric string, and parseInt throws NumberFormatException
        // otherwise. Values 1 and 2 pick dark schemes, and any other value keeps the default text
        // colors on primaryColor.
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
            case 1:
                tabLayout.setTabTextColors(Color.GRAY, Color.WHITE);
                tabLayout.setBackgroundColor(getResources().getColor(R.color.durk_themes_item));
                break;
            case 2:
                tabLayout.setTabTextColors(getResources().getColor(R.color.colorSeekBar), Color.WHITE);
                tabLayout.setBackgroundColor(getResources().getColor(R.color.durk_themes_color));
                break;
            default:
                tabLayout.setBackgroundColor(getResources().getColor(R.color.primaryColor));
        }

       nullSavedState = savedInstanceState == null;
       // Events for other channels are ignored; for this channel the pager jumps to the day of the
       // program now playing.
       telecastBus.add(TelecastBus.getInstance().getTelecastUpdateObservable().subscribe(new Consumer<Long>() {
           @Override
           public void accept(Long channelId) throws Exception {
               if (channelId != iVideoViewActData.getChannelId()) {
                   return;
               }
               viewPager.setCurrentItem(iVideoViewActData.getPlayingProgramDay());
           }
       }));

       // The pager is built only when every day is LOADED and the list exists; any other outcome
       // shows the load error text instead.
       telecastBus.add(TelecastBus.getInstance().getTelecastLoadedObservable().subscribe(new Consumer<Long>() {
           @Override
           public void accept(Long channelId) throws Exception {
               if(channelId != iVideoViewActData.getChannelId()) return;

               if (channel.getAllDaysState() == Channel.State.LOADED  && channel.getTeleprogramms() != null) {
                   stateTextView.setVisibility(View.GONE);
                   setupViewPager();
               } else {
                   stateTextView.setText(getResources().getString(R.string.error_load_tls_prg));
                   stateTextView.setVisibility(View.VISIBLE);
               }
           }
       }));

        // The bus subscriptions above are already in place when loadTeleprogramm is called, so its
        // completion reaches the loaded handler.
        if(channel.hasEpg()) {
            if(channel.getTeleprogramms() == null || !channel.isToday()) {

                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                stateTextView.setVisibility(View.VISIBLE);
                stateTextView.setText(getResources().getString(R.string.load_prg));
                channel.loadTeleprogramm();
            } else {
                setupViewPager();
            }
        } else {
            // Without EPG, both pager and tabs stay hidden and the state text keeps its layout
            // default.
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (telecastBus != null) {
            // clear disposes both subscriptions, so no handler touches views after the fragment is
            // destroyed.
            telecastBus.clear();
        }
    }

    /**
     * One pager page, listing the telecasts of day index num. Its host context must implement
     * IVideoViewActData, IVideoView and ITelecastSwitchFrg.
     */
    public static class ProgrammTelecastsFragment extends Fragment {

        /**
         * Bundle key for the day index that TlsFragmentPagerAdapter.getItem passes in.
         */
        public static final String NUM = "object";
        private int num;
        private ListView listView;
        private Channel channel;
        private ProgrammTelecastsAdapter programmTelecastsAdapter;
        private IVideoViewActData iVideoViewActData;
        private IVideoView iVideoView;
        private Context context;
        private ITelecastSwitchFrg iTelecastSwitchFrg;
        private Disposable telecastBus;

        /**
         * Clicks ask the host to show EPG for this page and row, then redraw the rows. On the
         * current day while the telecast is online, the list scrolls to one row before the current
         * one; for example, current pos 5 gives selection 4. It then calls notScrollToPreLive on
         * the host.
         */
        private void setupListViewAdapter() {

            listView.setAdapter(programmTelecastsAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    iVideoView.showEpg(programmTelecastsAdapter.getPageNum(), position);
                    programmTelecastsAdapter.notifyDataSetChanged();
                }
            });

            if (iVideoViewActData.isTlsOnline() && programmTelecastsAdapter.getPageNum() == channel.getCurrentDay()) {

                listView.setSelection((channel.getCurrentPos() - 1));
                iTelecastSwitchFrg.notScrollToPreLive();
            }
        }


        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
            iVideoViewActData = (IVideoViewActData) context;
            iVideoView = (IVideoView) context;
            iTelecastSwitchFrg = (ITelecastSwitchFrg) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_collection_object, container, false);

            // Arguments always come from getItem here; a page created any other way would have
            // none.
            num = getArguments().getInt(NUM);

            listView = view.findViewById(R.id.list_view);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            // Each theme gets a 1-pixel gradient divider and a matching page background.
            switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
                case 1:
                    listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.BLACK, Color.TRANSPARENT, Color.BLACK}));
                    listView.setDividerHeight(1);
                    view.setBackgroundColor(getResources().getColor(R.color.durk_themes_item));
                    break;
                case 2:
                    listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.BLACK, Color.WHITE, Color.BLACK}));
                    listView.setDividerHeight(1);
                    view.setBackgroundColor(getResources().getColor(R.color.durk_themes_color));
                    break;
                default:
                    listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.TRANSPARENT, Color.GREEN, Color.TRANSPARENT}));
                    listView.setDividerHeight(1);
                    view.setBackgroundColor(getResources().getColor(R.color.white_color));
            }

            if (VideoViewActivity.selectedModeTV) {
                listView.setSelector(R.color.primaryColor);
            }

            channel = Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId());

            // The adapter is created only when the schedule has an entry for this day index.
            // Otherwise the list stays empty and the adapter stays null, which the update handler
            // checks.
            if (channel.getTeleprogramms() != null && channel.getTeleprogramms().size() > num) {
                programmTelecastsAdapter = new ProgrammTelecastsAdapter(context, channel, num);
                setupListViewAdapter();
            }

            // For this channel, the handler rebinds the rows and scrolls to one row before the
            // playing program, clamped at 0. For example, playing pos 3 gives selection 2, while 1
            // or 0 gives 0.
            telecastBus = TelecastBus.getInstance().getTelecastUpdateObservable().subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long channelId) throws Exception {

                    if (channelId != iVideoViewActData.getChannelId()) {
                        return;
                    }
                    if( programmTelecastsAdapter != null ) {
                        programmTelecastsAdapter.notifyDataSetChanged();
                        int playingPos = iVideoViewActData.getPlayingProgramPos() - 1;
                        if (playingPos < 0) {
                            playingPos = 0;
                        }
                        listView.setSelection(playingPos);
                    }
                }
            });

            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if (telecastBus != null) {
                // Disposes this page's single subscription when the page fragment is destroyed.
                telecastBus.dispose();
            }
        }
    }

    /**
     * Takes the channel's schedule list once at construction, giving one page per day titled with
     * that day's Teleprogramm name. A list that appears later needs a new adapter, which
     * setupViewPager creates.
     */
    private class TlsFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<Teleprogramm> data;
        private Channel channel;

        public TlsFragmentPagerAdapter(FragmentManager supportFragmentManager, IVideoViewActData iVideoViewActData) {

            super(supportFragmentManager);
            channel = Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId());
            data = channel.getTeleprogramms();
        }

        @Override
        public int getCount() {
            // A null list hides the pager and shows the load error as a side effect, then reports
            // zero pages.
            if (data != null)
                return data.size();
            else {
                viewPager.setVisibility(View.GONE);
                stateTextView.setText(getResources().getString(R.string.error_load_tls_prg));
                stateTextView.setVisibility(View.VISIBLE);
                return 0;
            }
        }

        @Override
        public ProgrammTelecastsFragment getItem(int position) {

            // Each page learns only its day index and reads its data from the channel itself.
            ProgrammTelecastsFragment tab = new ProgrammTelecastsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(ProgrammTelecastsFragment.NUM, position);
            tab.setArguments(bundle);

            return tab;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Reached only for positions below getCount, so data is non-null here.
            return data.get(position).getName();
        }
    }

    /**
     * Implemented by the host activity; ProgrammTelecastsFragment casts its context to it in
     * onAttach.
     */
    public interface ITelecastSwitchFrg {
        void notScrollToPreLive();

        boolean isScrollToPreLive();
    }
}
