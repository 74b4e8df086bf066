/*
 * Channel list for the general tab. newInstance stores the tab index and source in the arguments
 * and also records the source as the shared tabName. Its favourite handler toggles: a channel that
 * is not yet a favourite is added at once, while one that already is asks for confirmation in a
 * themed dialog before it is removed.
 */
package com.valsarex.limeAR.ChannelsFolder;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;

/**
 * Фрагмент для демонстрации списка телеканалов
 */
public class ChannelsFragment extends ChannelsBaseFragment {

    public static ChannelsFragment newInstance(int idFrg, String source) {
        ChannelsFragment fragment = new ChannelsFragment();
        fragment.setArguments(getBundle(idFrg, source));
        // tabName is static, so the source of the last fragment created here is what every
        // instance sees.
        tabName = source;
        return fragment;
    }

    @Override
    protected ChannelsBaseAdapter.IFavChanClick getIFavChanClick() {
        return new ChannelsBaseAdapter.IFavChanClick() {
            @Override
            public void click(final long idChan) {
                // contains reads the list as it stands after the messages that have already been
                // handled; adds and removes are queued through FavController's Handler.
                if (iFavOperations.contains(idChan)) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The theme setting is parsed as an integer, and non-zero selects the dark
                    // layout; parseInt throws on a non-numeric value. Both layouts must contain
                    // textViewAbout, setYes and setNo.
                    if (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0) {
                        dialog.setContentView(R.layout.fav_message_durk);
                    } else {
                        dialog.setContentView(R.layout.exit_message);
                    }
                    dialog.setCancelable(true);
                    final TextView tv = dialog.findViewById(R.id.textViewAbout);
                    tv.setText(R.string.remove_chanel_from_favorits);
                    dialog.findViewById(R.id.setYes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removal runs only after confirmation; listeners registered with
                            // FavController see the change once its Handler processes the message.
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
                } else {
                    // Adding needs no confirmation.
                    iFavOperations.addFav(idChan, "Список телеканалов");
                }
            }
        };
    }
}
