/*
 * Favourites tab. It reuses the base channel list and shows an empty-state message only while the
 * favourites list is empty. That visibility is checked on every resume and again whenever
 * favourites change, through a second receiver registered after the base class's. Every tap on the
 * favourite control opens a dialog that confirms removal; this tab has no path that adds a
 * favourite.
 */
package com.valsarex.limeAR.ChannelsFolder;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;

/**
 * Фрагмент для демонстрации списка фаворитных телеканалов
 */
public class FavChannelsFragment extends ChannelsBaseFragment {
    /**
     * Kept apart from the base class's receiver so that a favourites change both redraws the
     * adapter and updates the empty-state message.
     */
    private FavController.INotifyDataSetChangedReceiver localFavChangedReceiver;

    public static FavChannelsFragment newInstance(int idFrg, String source) {
        FavChannelsFragment fragment = new FavChannelsFragment();
        fragment.setArguments(getBundle(idFrg, source));
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered after super.onActivityCreated, which sets iFavOperations.
        localFavChangedReceiver = new FavController.INotifyDataSetChangedReceiver() {
            @Override
            public void goNotifyDataSetChanged() {
                // Example: confirming removal of the last favourite empties the list, so this
                // receiver makes the message VISIBLE.
                setHelpVisibility(iFavOperations.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        };
        iFavOperations.addNotifyFavsChangedReceiver(localFavChangedReceiver);
    }

    @Override
    protected ChannelsBaseAdapter.IFavChanClick getIFavChanClick() {
        return new ChannelsBaseAdapter.IFavChanClick() {
            @Override
            public void click(final long idChan) {
                // Uses the context saved in onAttach.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A non-zero theme value selects the dark layout, and parseInt throws if the
                // setting is not numeric.
                if (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0) {
                    dialog.setContentView(R.layout.fav_message_durk);
                } else {
                    dialog.setContentView(R.layout.exit_message);
                }
                dialog.setCancelable(true);
                TextView tv = dialog.findViewById(R.id.textViewAbout);
                tv.setText(R.string.remove_chanel_from_favorits);
                dialog.findViewById(R.id.setYes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The removal is queued; the empty-state message updates when the receiver
                        // above is notified.
                        iFavOperations.removeFav(idChan, "Список телеканалов");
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
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must come after super.onCreateView, which finds helpTextView.
        setHelpText(R.string.empty_state_favorites_message);
        return view;
    }

    @Override
    public void onDestroy() {
        // Removes this class's receiver; super.onDestroy then removes the base receiver and
        // disposes the telecast subscription.
        if (iFavOperations != null) {
            iFavOperations.removeNotifyFavsChangedReceiver(localFavChangedReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // iFavOperations was set in onActivityCreated, which runs before onResume.
        setHelpVisibility(iFavOperations.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }
}
