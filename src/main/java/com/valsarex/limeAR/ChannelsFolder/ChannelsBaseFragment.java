/*
 * Shows one tab's list of TV channels, built from the channel map and the id list that the hosting
 * activity returns for this fragment's tab index. The host must implement IFreshChannelsFragment,
 * cast in onAttach, and IFavControl, cast in onActivityCreated. The favourites operations obtained
 * there feed the adapter, together with the subclass's favourite-click handler, and a receiver
 * that redraws the adapter whenever favourites change. onCreateView subscribes to today's
 * telecast-loaded events and redraws only the row of the channel whose data arrived. onDestroy
 * undoes both registrations, and item clicks log analytics and start the video player.
 */
package com.valsarex.limeAR.ChannelsFolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.valsarex.limeAR.Advertising.AdVideoBlocking;
import com.valsarex.limeAR.Advertising.SettingsAds;
import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Analytics.EventUtils;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.Teleprogramm.TelecastBus;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewActivity;
import com.valsarex.limeAR.VideoViewFolder.TlsListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Родительский фрагмент для демонстраци списка телеканалов
 */
public abstract class ChannelsBaseFragment extends Fragment {
    private static final String ID_FRG = "ID_FRG";
    private static final String SOURCE = "SOURCE";
    /**
     * Static, so every instance shares one value; ChannelsFragment.newInstance overwrites it with
     * the source of the most recently created fragment.
     */
    public static String tabName;
    protected Context context;
    /**
     * Created in onActivityCreated and null before that, which is why refreshFragment checks it.
     */
    protected ChannelsBaseAdapter channelsAdapter;
    public IFavOperations iFavOperations;
    /**
     * The list object from the host that is passed to the adapter; refreshFragment replaces its
     * contents in place instead of assigning a new list.
     */
    private List<Long> ids;
    private FavController.INotifyDataSetChangedReceiver favChangedReceiver;
    private int idFrg;
    private IFreshChannelsFragment iFreshChannelsFragment;
    private TextView helpTextView;
    private boolean alreadyClicked;
    protected String source;
    TlsListView listView;
    /**
     * Subscription to telecast-loaded events; at most one is live per fragment because
     * onCreateView disposes the previous one before subscribing again.
     */
    private Disposable telecastBus;


    public interface IFreshChannelsFragment {
        List<Long> getIds(int idFrg);

        LinkedHashMap<Long, Channel> getChannels();
    }

    /**
     * Интерфейс управления фаворитами
     */
    public interface IFavOperations {
        void addFav(long id, String source);

        void removeFav(long id, String source);

        void addNotifyFavsChangedReceiver(FavController.INotifyDataSetChangedReceiver iNotifyDataSetChangedReceiver);

        void removeNotifyFavsChangedReceiver(FavController.INotifyDataSetChangedReceiver iNotifyDataSetChangedReceiver);

        boolean contains(long channelId);

        boolean isEmpty();
    }

    /**
     * Интерфейс для доступа к управлению избранным
     */
    public interface IFavControl {
        IFavOperations get();
    }

    /**
     * Packs the tab index and source name under the keys that onActivityCreated reads back; each
     * subclass's newInstance stores this bundle as the fragment's arguments.
     */
    @NonNull
    protected static Bundle getBundle(int idFrg, @NonNull String source) {
        Bundle arguments = new Bundle();
        arguments.putInt(ID_FRG, idFrg);
        arguments.putString(SOURCE, source);
        return arguments;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The context was stored in onAttach; the cast throws ClassCastException if the host
        // activity does not implement IFavControl.
        iFavOperations = ((IFavControl) context).get();

        LinkedHashMap<Long, Channel> actualChannels = iFreshChannelsFragment.getChannels();

        Bundle arguments = getArguments();
        // Arguments are read without a null check, so the fragment must be created through a
        // newInstance that sets them.
        source = arguments.getString(SOURCE);
        idFrg = arguments.getInt(ID_FRG);
        // Must follow the read of idFrg, because the host chooses the id list by tab index.
        ids = iFreshChannelsFragment.getIds(idFrg);

        if (favChangedReceiver != null) iFavOperations.removeNotifyFavsChangedReceiver(favChangedReceiver);
        favChangedReceiver = new FavController.INotifyDataSetChangedReceiver() {
            @Override
            public void goNotifyDataSetChanged() {
                // Reads the channelsAdapter field when the event fires, so it always redraws the
                // adapter created by the latest call of this method.
                channelsAdapter.notifyDataSetChanged();
            }
        };
        // Registered here, in place of the one from an earlier view, and removed in onDestroy. The
        // null check there covers the case where this method never ran.
        iFavOperations.addNotifyFavsChangedReceiver(favChangedReceiver);

        // The subclass's click handler is passed in here, which is what makes the favourite
        // control remove or toggle depending on the tab.
        channelsAdapter = new ChannelsAdapter(getContext(), actualChannels, ids, iFavOperations, getIFavChanClick(), idFrg);

        listView.setAdapter(channelsAdapter);

        listView.setOnItemClickListener(new OnChannelClickListener(getActivity(), channelsAdapter));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Stored before onCreateView runs, because the telecast subscription created there calls
        // it; the cast throws if the host lacks the interface.
        iFreshChannelsFragment = (IFreshChannelsFragment) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.channels_list, container, false);
        helpTextView = view.findViewById(R.id.dataStateTextView);
        listView = view.findViewById(R.id.listView);
        // A fragment's view can be created more than once; without disposing, each new view would
        // leave an older subscription still running.
        if (telecastBus != null) telecastBus.dispose();
        // Each event carries a channel id. It is delayed 20 ms and then delivered on the main
        // thread, since the handler touches the list view. The id list is requested from the host
        // again each time. Example: ids [5, 9, 12] and event 9 give index 1, so only row 1 is
        // redrawn; event 7 gives -1 and is ignored.
        telecastBus = TelecastBus.getInstance().getTodayTelecastLoadedEvent()
                .delay(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long channelId) {
                        int index = iFreshChannelsFragment.getIds(idFrg).indexOf(channelId);
                        if (index == -1) {
                            return;
                        }
                        listView.notifyDataItemChanged(index);
                    }
                });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the player: the next click opens a channel again.
        alreadyClicked = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // iFavOperations is still null if onActivityCreated never ran, and in that case there is
        // no receiver to remove.
        if (iFavOperations != null) {
            iFavOperations.removeNotifyFavsChangedReceiver(favChangedReceiver);
        }
        if (telecastBus != null) {
            telecastBus.dispose();
        }
    }

    /**
     * Метод обновления списка
     *
     * @param ids - id каналов для отображения на вкладке
     */
    public void refreshFragment(List<Long> ids) {
        // Before onActivityCreated there is no adapter, and the call does nothing.
        if (channelsAdapter != null) {
            try {
                // A null argument keeps the current ids and only redraws the list.
                if (ids != null) {
                    this.ids.clear();
                    this.ids.addAll(ids);
                }
                channelsAdapter.notifyDataSetChanged();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Each subclass decides what tapping a channel's favourite control does.
     */
    @NonNull
    protected abstract ChannelsBaseAdapter.IFavChanClick getIFavChanClick();

    /**
     * helpTextView is found in onCreateView, so these setters work only after the view has been
     * created.
     */
    protected void setHelpText(@StringRes int id) {
        helpTextView.setText(id);
    }

    protected void setHelpText(CharSequence text) {
        helpTextView.setText(text);
    }

    protected void setHelpVisibility(int visibility) {
        helpTextView.setVisibility(visibility);
    }

    /**
     * Слушатель клика на элементе списка телеканалов
     */
    private class OnChannelClickListener implements AdapterView.OnItemClickListener {
        private Context packageContext;
        private ChannelsBaseAdapter channelsAdapter;

        public OnChannelClickListener(Context packageContext, ChannelsBaseAdapter channelsAdapter) {
            this.packageContext = packageContext;
            this.channelsAdapter = channelsAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A click that opens the player sets the flag. A set flag swallows exactly one click and
            // is then reset, as it is on resume.
            if (alreadyClicked) {
                alreadyClicked = false;
                return;
            }
            // The analytics event is sent only for channels whose availability value is 1; the
            // channel map is looked up by the row id that the list view passes in.
            if (channelsAdapter.getItem(position).getAvailable() == 1) {
                EventAppCenter.centerTrack(new EventAppCenter.Builder()
                        .subject("Переход на канал")
                        .channelId(String.valueOf(Channels.getInstance().getChannels().get(id).getId()))
                        .channelName(String.valueOf(Channels.getInstance().getChannels().get(id).getName_ru()))
                        .adsId(true)
                        .deviceId(true)
                        .source(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("lasttabname", null))
                        .build());
            }

            // The ad click counter advances only while ads are enabled in settings.
            if (SettingsAds.getInstance().isShowAds())
                AdVideoBlocking.getAllAdInstance().incClickTlsCounter();
            // Unlike the event above, this one is sent for every click, whatever the channel's
            // availability.
            EventUtils.ampTransitionToChannel(ChannelsBaseFragment.this.context, id, Channels.getInstance().getChannels().get(id).getName_ru(), source);
            Intent intentVideo = new Intent(packageContext, VideoViewActivity.class);
            // The player receives the id of the adapter item at the clicked position under the key
            // CHANNEL_ID.
            intentVideo.putExtra("CHANNEL_ID", channelsAdapter.getItem(position).getId());
            intentVideo.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intentVideo);
            alreadyClicked = true;
        }
    }
}
