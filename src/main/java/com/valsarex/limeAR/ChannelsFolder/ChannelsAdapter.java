/*
 * Concrete channel list adapter that takes all row binding from ChannelsBaseAdapter and only
 * decides the favourite icon. It adds an outline star drawable and picks between it and the base
 * class's filled star for each channel id.
 */
package com.valsarex.limeAR.ChannelsFolder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.R;

import java.util.LinkedHashMap;
import java.util.List;

class ChannelsAdapter extends ChannelsBaseAdapter {

    private final VectorDrawableCompat starBorderDrawable;

    ChannelsAdapter(Context context,
                    LinkedHashMap<Long, Channel> objects,
                    List<Long> ids,
                    ChannelsBaseFragment.IFavOperations iFavOperations,
                    IFavChanClick iFavChanClick,
                    int idFrg) {
        super(context, objects, ids, iFavOperations, iFavChanClick, idFrg);
        this.starBorderDrawable = VectorDrawableCompat
                        .create(context.getResources(), R.drawable.ic_star_border_black, null);
    }

    @Override
    protected Drawable getFavIcon(long id) {
        // Filled star when iFavOperations reports the id as a favourite, outline star otherwise.
        return iFavOperations.contains(id) ? starDrawable : starBorderDrawable;
    }
}
