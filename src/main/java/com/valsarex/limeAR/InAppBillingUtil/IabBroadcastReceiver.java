/*
 * Listens for the store's purchases-changed broadcast and calls back its listener with no
 * arguments, leaving the listener to re-read the purchases itself.
 */
package com.valsarex.limeAR.InAppBillingUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes on the store's broadcast that purchases changed outside the app.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * The action to register this receiver for.
     */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read, and a null listener makes the broadcast a no-op.
        if (listener != null) listener.receivedBroadcast();
    }
}
