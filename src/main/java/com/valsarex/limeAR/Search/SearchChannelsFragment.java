/*
 * Shows search results as a channel list and toggles favourites when a channel's favourite control
 * is tapped. Tapping a channel that is already a favourite opens a confirmation dialog, and only
 * Yes removes it. Tapping any other channel adds it immediately. Both paths go through
 * iFavOperations from ChannelsBaseFragment, with the same fixed source label. On destroy it
 * detaches its search listener from SearchController if one is set.
 */
package com.valsarex.limeAR.Search;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsarex.limeAR.ChannelsFolder.ChannelsBaseAdapter;
import com.valsarex.limeAR.ChannelsFolder.ChannelsBaseFragment;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;

public class SearchChannelsFragment extends ChannelsBaseFragment {
    private SearchController.ISearchResultListener iSearchResultListener;

    /**
     * Arguments come from the base class's getBundle, so Android restores the same id and source
     * when it recreates the fragment.
     */
    public static SearchChannelsFragment newInstance(int idFrg, String source)
    {
        SearchChannelsFragment fragment = new SearchChannelsFragment();
        fragment.setArguments(getBundle(idFrg, source));
        return fragment;
    }

    @Override
    protected ChannelsBaseAdapter.IFavChanClick getIFavChanClick()
    {
       return selectedId ->
       {
            if(iFavOperations.contains(selectedId))
            {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The theme setting is a numeric string: 0 selects the exit_message layout and any
                // other number selects fav_message_durk. A non-numeric value throws
                // NumberFormatException.
                int theme =Integer.parseInt(ThemesAppSetting.getInstance().getiThemes());
                if (theme!=0)
                {
                    dialog.setContentView(R.layout.fav_message_durk);
                }else
                    dialog.setContentView(R.layout.exit_message);
                dialog.setCancelable(true);
                TextView tvA = dialog.findViewById(R.id.textViewAbout);
                tvA.setText(R.string.remove_chanel_from_favorits);


                dialog.findViewById(R.id.setYes).setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        iFavOperations.removeFav(selectedId, "Список телеканалов");
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.setNo).setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            else
            {
                iFavOperations.addFav(selectedId, "Список телеканалов");
            }
       };
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Unregistering stops SearchController's singleton list from keeping a reference to this
        // fragment after it is destroyed.
        if(iSearchResultListener!= null)SearchController.getInstance().removeISearchResultListener(iSearchResultListener);
        super.onDestroy();
    }


}
