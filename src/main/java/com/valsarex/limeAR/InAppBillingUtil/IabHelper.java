/*
 * Wraps the store's billing service in a callback API with a fixed lifecycle: startSetup binds,
 * and onServiceConnected checks which billing versions work before setting setupDone. Every public
 * operation after that first checks that the helper is set up and not disposed. Only one
 * asynchronous operation runs at a time: flagStartAsync claims it and flagEndAsync releases it,
 * and a purchase flow holds it from launch until handleActivityResult receives the store's answer.
 * queryInventoryAsync reads purchases page by page on its own thread and posts the result to the
 * main thread. A disposal requested during an operation waits for flagEndAsync.
 */
package com.valsarex.limeAR.InAppBillingUtil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of the store's in-app billing service (API 3): binds to it, reads the owned
 * purchases, launches subscription purchase flows and checks every purchase's signature with the
 * app's public key. A purchase whose signature does not verify is not owned.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Codes the store returns under RESPONSE_CODE; 0 means success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /**
     * The helper's own codes lie below this base and count down by one, so getResponseDesc finds
     * code c at index -1000 - c, e.g. -1003 at index 3.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

    /**
     * Item types passed to the store; every flow this helper launches buys ITEM_TYPE_SUBS, while
     * inventory reads inapp purchases always and subs only when they are supported.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Keys of the bundles and intents the store answers with, and of the query bundle that
     * getSkuDetails takes.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * The purchase is null on most failures; a purchase whose signature failed verification still
     * arrives, paired with a non-OK result.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Thrown when an asynchronous operation starts while another is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** Thrown when the store answered the binding without a billing service. */
    public static class ServiceNullPointerException extends NullPointerException {
        public ServiceNullPointerException(String message) {
            super(message);
        }
    }

    private final Context context;
    /**
     * Base64 public key that Security.verifyPurchase checks each signature against, both after a
     * purchase flow and when reading owned items.
     */
    private final String signatureBase64;
    /**
     * Bound to the main looper, so queryInventoryAsync can deliver its result from the worker
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on connect and cleared on disconnect and by dispose; billing() throws rather than
     * returning it while it is null.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Set only after billing v3 support for inapp items is confirmed, and cleared by dispose.
     */
    private boolean setupDone;
    private boolean disposed;
    /**
     * Set by disposeWhenFinished while an operation runs, so that flagEndAsync performs the
     * dispose.
     */
    private boolean disposeAfterAsync;
    private boolean subscriptionsSupported;
    private boolean subscriptionUpdateSupported;
    /**
     * Changed only inside synchronized methods; asyncOperation names the current holder for the
     * error message.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * Purchase-flow state kept between launchSubscriptionPurchaseFlow and handleActivityResult; a
     * non-null purchaseListener means a flow is waiting for its answer.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * Keeps the application context, so bindService and unbindService use the same context
     * whatever the caller passed.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /** Binds to the store's billing service; the listener hears whether billing can be used. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup runs once per helper: a disposed helper cannot be set up again, and a second call
        // after a successful setup throws.
        checkNotDisposed();
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        // The connection is created before binding because its callback finishes the setup;
        // setupDone changes only inside onServiceConnected.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, billing() throws ServiceNullPointerException until the
                // service connects again.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener is never
                // called.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                try {
                    // Billing v3 for inapp items is required; any other answer ends setup with the
                    // store's code, and setupDone stays false.
                    int response = billing().isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        notifySetup(listener, new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Version 5 for subs allows replacing subscriptions and implies subscription
                    // support, so the v3 subs check runs only when v5 fails; e.g. v5 answers 3 and
                    // v3 answers 0, giving update false and subscriptions true.
                    subscriptionUpdateSupported = billing().isBillingSupported(5, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    subscriptionsSupported = subscriptionUpdateSupported
                            || billing().isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    setupDone = true;
                } catch (RemoteException | NullPointerException e) {
                    // This branch also catches ServiceNullPointerException, which billing() throws
                    // if the service disconnected during the checks.
                    notifySetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // If no service answers the intent or binding fails, setup reports unavailable at once;
        // otherwise the listener is called later from onServiceConnected.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty() || !context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * A null listener is allowed, and setup results are then dropped.
     */
    private void notifySetup(OnIabSetupFinishedListener listener, IabResult result) {
        if (listener != null) listener.onIabSetupFinished(result);
    }

    /**
     * Every store call goes through here, so an unbound service surfaces as
     * ServiceNullPointerException, which callers catch as a NullPointerException or rethrow.
     */
    private IInAppBillingService billing() {
        if (service == null) throw new ServiceNullPointerException("The store's billing service is not bound.");
        return service;
    }

    /** Unbinds now, or as soon as the running asynchronous operation ends. */
    public synchronized void disposeWhenFinished() {
        // While an operation holds the flag, disposal is only recorded here, and flagEndAsync
        // performs it.
        if (asyncInProgress) {
            disposeAfterAsync = true;
            return;
        }
        dispose();
    }

    private void dispose() {
        setupDone = false;
        // Unbinds only while a service is bound; after a disconnect service is null and the unbind
        // is skipped.
        if (serviceConnection != null && service != null) context.unbindService(serviceConnection);
        // Once disposed, the helper stays disposed: checkNotDisposed rejects later public calls,
        // and any waiting purchase listener is dropped.
        disposed = true;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Synchronized with flagEndAsync and disposeWhenFinished, so the check and the set happen
     * together across the worker thread and the calling thread.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
        // A disposal deferred by disposeWhenFinished happens here, right after the operation ends.
        if (disposeAfterAsync) dispose();
    }

    /**
     * Buys a new subscription; this is the same as passing null old SKUs.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        launchSubscriptionPurchaseFlow(act, sku, null, requestCode, listener);
    }

    /** Buys a subscription, replacing the given older subscriptions when there are any. */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, List<String> oldSkus, int requestCode,
                                               OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // The flag is claimed before any check that can end the flow, and every early exit
        // releases it before telling the listener, so the listener can start another operation.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        if (!subscriptionsSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        // A null or empty oldSkus means a new subscription; a non-empty list needs the v5
        // subscription-update support found at setup.
        boolean replacing = oldSkus != null && !oldSkus.isEmpty();
        if (replacing && !subscriptionUpdateSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE,
                    "Subscription updates are not available."), null);
            return;
        }
        try {
            // A replacement goes through the API 5 getBuyIntentToReplaceSkus and a new purchase
            // through the API 3 getBuyIntent, both with an empty developer payload.
            Bundle buyIntentBundle = replacing
                    ? billing().getBuyIntentToReplaceSkus(5, context.getPackageName(), oldSkus, sku, ITEM_TYPE_SUBS, "")
                    : billing().getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_SUBS, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            // On success the flag stays held, because the flow ends only in handleActivityResult,
            // which matches the requestCode and uses the listener and item type stored here.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = ITEM_TYPE_SUBS;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        } catch (ServiceNullPointerException e) {
            // The flag is released before the exception is rethrown, so a missing service does not
            // leave the helper marked as in progress.
            flagEndAsync();
            throw e;
        }
    }

    /**
     * Hands on the store's answer to a purchase flow; false when the request code is not the flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving when no flow is waiting, are left for the
        // caller to handle.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        // The field is cleared first so the answer is delivered only once; the local copy still
        // reaches the listener even if flagEndAsync performs a deferred dispose that clears the
        // field.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The flow's async flag is released before any outcome is reported.
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Result OK with store code OK is a purchase to parse and verify; result OK with any other
        // store code reports that code; RESULT_CANCELED means the user canceled; any other result
        // is unknown.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // The item type is the one stored by the flow that started, which is
                // ITEM_TYPE_SUBS for every flow this helper launches.
                purchase = new Purchase(purchasingItemType, purchaseData, signature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // An unverified purchase is still handed over, but with IABHELPER_VERIFICATION_FAILED,
            // so the listener has to check the result before granting it.
            if (!Security.verifyPurchase(signatureBase64, purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Reads the owned purchases (and, when asked, the details of the listed products) on a worker
     * thread; the listener hears the inventory on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // These checks and the flag claim happen on the calling thread, so a busy helper throws
        // IabAsyncInProgressException before any thread starts.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(() -> {
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            Inventory inventory = new Inventory();
            try {
                // Each stage runs only if the previous one returned OK, and subscription purchases
                // are read only when setup found subscriptions supported.
                int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) response = querySkuDetails(ITEM_TYPE_INAPP, inventory, moreItemSkus);
                if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                    response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) response = querySkuDetails(ITEM_TYPE_SUBS, inventory, moreSubsSkus);
                }
                // Any non-OK code discards the partial inventory, so the listener receives either
                // a complete inventory or null.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                    inventory = null;
                }
            } catch (RemoteException | NullPointerException e) {
                // A remote failure and a service lost during the query
                // (ServiceNullPointerException is a NullPointerException) both report
                // IABHELPER_REMOTE_EXCEPTION.
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                inventory = null;
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                inventory = null;
            }
            // The flag is released before delivery; if a dispose was deferred, flagEndAsync
            // performs it now, disposed becomes true, and the listener is not called.
            flagEndAsync();
            final IabResult finalResult = result;
            final Inventory finalInventory = inventory;
            if (!disposed && listener != null) {
                // The listener runs on the main thread, whichever thread called
                // queryInventoryAsync.
                mainHandler.post(() -> listener.onQueryInventoryFinished(finalResult, finalInventory));
            }
        }).start();
    }

    /** Adds the owned items of one type whose signature verifies; the store's response code. */
    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        // Pages through owned items: each call returns a batch and a continuation token, and the
        // loop ends when the token is null or empty. A non-OK page, or a bundle missing either
        // list, returns at once and leaves the earlier pages in the inventory.
        String continueToken = null;
        do {
            Bundle ownedItems = billing().getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            if (!ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The two lists are parallel: the signature at index i belongs to the purchase data at
            // index i.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // Unverified purchases are logged and skipped, so they never count as owned.
                if (Security.verifyPurchase(signatureBase64, purchaseData, signature)) {
                    inventory.addPurchase(new Purchase(itemType, purchaseData, signature));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED. Not adding item: " + purchaseData);
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && !continueToken.isEmpty());
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(String itemType, Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        ArrayList<String> skus = new ArrayList<>();
        // Asks for details of the owned SKUs of this type plus moreSkus, without duplicates; e.g.
        // owned [a] and moreSkus [a, b] give [a, b].
        for (Purchase purchase : inventory.mPurchaseMap.values()) {
            if (itemType.equals(purchase.getItemType())) skus.add(purchase.getSku());
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) if (!skus.contains(sku)) skus.add(sku);
        }
        // An empty list counts as success, and no store call is made.
        if (skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
        Bundle details = billing().getSkuDetails(3, context.getPackageName(), itemType, query);
        // Without a details list, the store's code is returned, or IABHELPER_BAD_RESPONSE when
        // that code is still OK.
        if (!details.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
            int response = getResponseCode(details);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
            inventory.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private static int getResponseCode(Bundle bundle) {
        // A null bundle is treated the same as a bundle with no code.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) return BILLING_RESPONSE_RESULT_OK; // the store leaves it out on success
        // The store may send the code as an Integer or a Long; a Long is narrowed, e.g. 7L gives
        // 7, and any other type gives IABHELPER_BAD_RESPONSE.
        if (code instanceof Integer) return (Integer) code;
        if (code instanceof Long) return (int) (long) (Long) code;
        return IABHELPER_BAD_RESPONSE;
    }

    /** A readable name of a response code. */
    public static String getResponseDesc(int code) {
        // Store codes are looked up by their own value, e.g. 4 gives "4:Item unavailable".
        String[] store = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Invalid API call/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt/"
                + "-1011:Subscription updates not available").split("/");
        // Helper codes are indexed by their distance below the base: -1003 gives index 3 and
        // "-1003:Purchase signature verification failed", while -1020 is out of range and gives
        // "-1020:Unknown IAB Helper Error".
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            return index >= 0 && index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
        }
        // Negative codes above the base and store codes past 8 fall through to "<code>:Unknown",
        // e.g. 9 gives "9:Unknown".
        return code >= 0 && code < store.length ? store[code] : code + ":Unknown";
    }
}
