/*
 * Screen that lists subscription packs and drives in-app billing. onCreate applies the theme,
 * wires the toolbar and the terms web view, starts IabHelper setup and shows
 * SubscriptionsFragment. Purchases started by the fragment through subOnPackPut end in an
 * inventory query. The inventory listener gathers owned pack SKUs and tokens into subsPacks and
 * PacksSubs, downloads the playlist on a worker thread, then either reshows the fragment or offers
 * a retry dialog. onDestroy sets mHelper to null, and the callbacks check that to stop after
 * disposal.
 */
package com.valsarex.limeAR;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.ComponentFiles.Encryption;
import com.valsarex.limeAR.ComponentFiles.IntentActivity;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.Dialogs.CustomDialog;
import com.valsarex.limeAR.InAppBillingUtil.IabBroadcastReceiver;
import com.valsarex.limeAR.InAppBillingUtil.IabHelper;
import com.valsarex.limeAR.InAppBillingUtil.IabResult;
import com.valsarex.limeAR.InAppBillingUtil.Inventory;
import com.valsarex.limeAR.InAppBillingUtil.Purchase;
import com.valsarex.limeAR.Subscriptions.SubscriptionValidation;
import com.valsarex.limeAR.Subscriptions.SubscriptionsFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionsActivity extends AppCompatActivity implements SubscriptionsFragment.ISubPacks, IabBroadcastReceiver.IabBroadcastListener {
   
    /**
     * Current connection-error dialog, kept so onPause and the retry button can dismiss it.
     */
    private Dialog dialog = null;
    /**
     * Holds SubscriptionsFragment; its visibility also tells onBackPressed whether the terms web
     * view is showing in its place.
     */
    private FrameLayout contentLayout;

    private WebView webView;
    private FragmentManager fragmentManager;

    /////////In App Billing///////////
    private IabHelper mHelper;
    /**
     * Created only after billing setup succeeds, so it may still be null in onDestroy.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /////////In App Billing///////////

    private JSONArray subsPacks;

    private Button ifSub;

    /**
     * Modal spinner shown while the playlist downloads; each inventory result creates a new one.
     */
    ProgressDialog loading_bar = null;

    /**
     * Runs after each inventory query, started from receivedBroadcast, the retry dialog or a
     * finished purchase.
     */
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // A failed query leaves subsPacks and PacksSubs as they were and shows nothing to
                // the user.
                return;
            }

            // Rebuilt from scratch each time, so packs no longer owned drop out of the next
            // playlist request.
            subsPacks = new JSONArray();

            ArrayList<String> packSubscriptionsId = new ArrayList<>();

            // Validate the owned subscriptions.
            SubscriptionValidation subscriptionValidation = new SubscriptionValidation();
            subscriptionValidation.validate(inventory, getSharedPreferences("psubs", Context.MODE_PRIVATE), "Страница подписки");

            // Owned purchases are filtered by the pack_purchase_regex string before they are
            // collected.
            List<Purchase> inventoryPurchases = inventory.getOwnedPurchasesFilterSku(getString(R.string.pack_purchase_regex));
            for (Purchase purchase: inventoryPurchases) {
                JSONObject subObject = new JSONObject();
                try {
                    subObject.put("", purchase.getSku());
                    subObject.put("token", purchase.getToken());

                    // The SKU list and JSON array are filled in the same try, so they stay in
                    // step: a JSONException leaves this purchase out of both.
                    packSubscriptionsId.add(purchase.getSku());
                    subsPacks.put(subObject);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
            // Stored even when no pack is owned, in which case the list is empty.
            PacksSubs.getInstance().setSubPack(packSubscriptionsId);

            // Connectivity is sampled once here on the UI thread; the worker thread only checks
            // this captured value.
            final NetworkInfo netInfo = ((ConnectivityManager) SubscriptionsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            loading_bar = new ProgressDialog(SubscriptionsActivity.this);
            // Not cancelable, so the user waits until the download callback or the offline branch
            // dismisses it.
            loading_bar.setCancelable(false);
            loading_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loading_bar.show();
            // Set after show, so it replaces the layout the ProgressDialog builds when first
            // shown.
            loading_bar.setContentView(R.layout.progress_bar);
            // The download runs off the UI thread; every UI change from its result is posted back
            // with runOnUiThread.
            new Thread(new Runnable() {
                @Override public void run() {
                    if(netInfo != null ) {
                        // The callback's second argument holds the playlist JSON, which is not
                        // used here.
                        DataUtils.downloadPlaylist(true, subsPacks, new DataUtils.DownloadPlaylistCallbackNew() {
                            @Override
                            public void callback(final boolean succesful, String playlistJson) {
                                SubscriptionsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading_bar.dismiss();
                                        if(succesful){
                                            loading_bar.dismiss();
                                            // On success a fresh fragment instance replaces the
                                            // current one, built after the download.
                                            showSubscriptionsFragment();
                                            IntentActivity.getInstance().setIntentChannels(false);
                                        }
                                        else{
                                            // A failed download and no network both lead to the
                                            // same retry dialog.
                                            dialogConnect();
                                        }
                                    }
                                });
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading_bar.dismiss();
                                dialogConnect();
                            }
                        });
                    }
                }
            }).start();
        }
    };

    /**
     * Does nothing until onCreate has found contentLayout. commitAllowingStateLoss lets async
     * callbacks run this even after state is saved, at the risk of the change being lost on
     * restore.
     */
    private void showSubscriptionsFragment(){
        if (contentLayout != null) {
            SubscriptionsFragment sf = new SubscriptionsFragment();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.contentSubscriptionsLayout, sf, "SUBSCRIPTIONS_FRAGMENT")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The retry button re-runs the inventory query, which leads back through the download. Errors
     * from a busy or not-set-up helper are only logged, and the dialog closes either way.
     */
    private void dialogConnect(){

        dialog = new CustomDialog(context).dialog(R.layout.error_connect, R.layout.error_dark_connect);

        dialog.findViewById(R.id.repeat_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                } catch (IllegalStateException e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Results of launchSubscriptionPurchaseFlow (request code 10001) arrive here and must reach
     * the helper, or the purchase listener would never be called.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so let the activity handle it
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("Error", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden contentLayout means the terms page is open; back then closes it and restores
        // the content instead of leaving the screen.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
        else{
            webView.setVisibility(View.GONE);
            if (webView != null) {
                // Loading a blank page stops the terms page from running on while hidden.
                webView.loadUrl("about:blank");
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by dialogs built in inner classes; this initializer runs at construction, before
     * onCreate.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the shared app context only if nothing has set it yet, using the application
        // context so no activity is held.
        if(AppContext.getInstance().getContext() == null){
            AppContext.getInstance().setContext(getApplicationContext());
        }
        EventAppCenter.centerTrack(
                new EventAppCenter.Builder()
                        .subject("Просмотр экрана")
                        .activityName("Страница подписки")
                        .build()
        );

        // The theme must be set before setContentView so the inflated views use it. The stored
        // value is parsed from a String, so a non-numeric value throws here. Values 1 and 2 pick
        // the Dusk and Midnight themes; any other value uses the default theme and also switches
        // the pack text colour to about_app_title.
        int iThemes = Integer.parseInt(ThemesAppSetting.getInstance().getiThemes());
        int color = R.color.colorSeekBar;
        switch (iThemes){
            case 1:
                setTheme(R.style.AppTheme_Dusk);
                break;
            case 2:
                setTheme(R.style.AppTheme_Midnight);
                break;
            default:
                color = R.color.about_app_title;
                setTheme(R.style.AppTheme_Default);
                break;
        }

        setContentView(R.layout.activity_subscriptions);
        TextView packText = findViewById(R.id.pack_text);
        packText.setTextColor(getResources().getColor(color));
        webView = findViewById(R.id.subscriptions_web_view);
        // Wide viewport with overview mode zooms the terms page out to fit the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Starts empty so the array exists before any inventory result arrives.
        subsPacks = new JSONArray();

        Toolbar toolbar = findViewById(R.id.toolbar_sub);
        setSupportActionBar(toolbar);

        ifSub = findViewById(R.id.if_subscription);
        
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Show the up button in the action bar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be found before showSubscriptionsFragment runs, since that method skips the
        // fragment while this is null.
        contentLayout = findViewById(R.id.contentSubscriptionsLayout);

        //////IabHelper//////
        byte[] mSalt = new byte[] {};
        byte[] mApp = new byte[] {};
        String a1 = Encryption.decode(mSalt, "");
        String a2 = Encryption.decode(mApp, a1);
        a2 = a2 + a1;

        String base64EncodedPublicKey = a2;

        // compute your public key and store it in base64EncodedPublicKey
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Setup is asynchronous; until it succeeds, queries and purchases throw
        // IllegalStateException, which each caller catches.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                // On failure no receiver is registered, so purchase-update broadcasts are not
                // heard on this screen.
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(SubscriptionsActivity.this);
                // The Play Store sends this action when purchases change; receivedBroadcast then
                // re-queries the inventory.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

                registerReceiver(mBroadcastReceiver, broadcastFilter);
            }
        });
        //////IabHelper//////

        ifSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the fragment container and shows the terms page; onBackPressed reverses
                // this.
                contentLayout.setVisibility(View.GONE);
                webView.loadUrl("http://provider.example/terms-of-use/");
                webView.setVisibility(View.VISIBLE);
            }
        });

        // Fetched before showSubscriptionsFragment, which uses it. The fragment shown now is
        // replaced later by the inventory result.
        fragmentManager = getSupportFragmentManager();
        showSubscriptionsFragment();
    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        if (mHelper != null) {
            try {
                // Lets a running async billing operation finish before the service is released; a
                // failure is only logged so destruction continues.
                mHelper.disposeWhenFinished();
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            // A null mHelper is what the setup and inventory listeners check to stop work after
            // disposal.
            mHelper = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Dismissed on pause so the dialog does not outlive the activity's window.
        if(dialog != null) {
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            // If a query is already running this one is skipped and logged; the running query's
            // result still refreshes the packs.
            mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void subOnPackPut(final String name) {
        // Called by SubscriptionsFragment with the SKU to buy; the listener is built per call so
        // it can compare against that name.
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    // -1009 shows the not-available message, 1 shows the billing result's message,
                    // -1005, -1003 and -1002 are dropped silently, and any other code is reported
                    // to Crashlytics.
                    switch (result.getResponse()) {
                        case -1009: Toast.makeText ( SubscriptionsActivity.this, R.string.subscriptions_are_not_available, Toast.LENGTH_LONG ).show ();
                            break;
                        case 1: Toast.makeText ( SubscriptionsActivity.this, result.getMessage(), Toast.LENGTH_LONG ).show ();
                            break;
                        case -1005:
                        case -1003:
                        case -1002:
                            break;
                        default: Crashlytics.logException(new Exception("Error purchasing: " + result.getMessage()) );
                    }
                    return;
                }

                // Only a purchase of the requested SKU records the tab and refreshes the
                // inventory; a success for another SKU is ignored.
                if(purchase.getSku().equals(name)){
                    try {
                        SettingsData.getInstance().setSkuTab(name);
                        Log.d("", "" + name);
                        mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        };

        try {
            // launch the subscription purchase UI flow.
            mHelper.launchSubscriptionPurchaseFlow(SubscriptionsActivity.this, name, 10001, mPurchaseFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Toast.makeText(SubscriptionsActivity.this, R.string.iab_async_in_prg_exc_msg, Toast.LENGTH_LONG).show();
        }catch (IllegalStateException e){
            // The not-set-up message is expected when billing setup has not finished or has
            // failed, so only other IllegalStateExceptions are reported; the
            // begin_sing_in_play_market toast is shown either way.
            if(e.getMessage() == null || !e.getMessage().equals("IAB helper is not set up. Can't perform operation: launchPurchaseFlow")) {
                Crashlytics.logException(e);
            }
            Toast.makeText(SubscriptionsActivity.this, R.string.begin_sing_in_play_market, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
