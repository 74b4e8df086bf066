/*
 * A ListView that can rebind one on-screen row through the adapter, reusing that row's existing
 * view, without a full dataset notification.
 */
package com.valsarex.limeAR.VideoViewFolder;

import android.content.Context;
import android.support.annotation.MainThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class TlsListView extends ListView {

    public TlsListView(Context context) {
        super(context);
    }

    public TlsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TlsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Rebinds only the visible row for the given adapter position
    @MainThread
    public void notifyDataItemChanged(int position) {
        // Rows that are not on screen are skipped. For example, with first visible 10 and 1 header
        // this gives 9, so position 12 maps to child 3, which is rebound via getView(13, child,
        // this).
        int firstVisiblePosition = getFirstVisiblePosition() - getHeaderViewsCount();
        int posItemView = position - firstVisiblePosition;
        if(posItemView < 0 || posItemView >= getChildCount()) return;
        View itemview = getChildAt(posItemView);
        if(itemview == null) return;
        getAdapter().getView(position + getHeaderViewsCount(),itemview,this);
    }

}
