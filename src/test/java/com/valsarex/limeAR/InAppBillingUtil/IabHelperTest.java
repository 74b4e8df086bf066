package com.valsarex.limeAR.InAppBillingUtil;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.PlayStoreBillingService;
import com.valsarex.limeAR.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static com.valsarex.limeAR.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    /**
     * A Robolectric activity serves as the helper's context and as the host for purchase flows.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Sets up a helper with the app's (hidden, empty) public key, as the activities do. */
    private IabHelper setUp() {
        IabHelper helper = new IabHelper(activity, "");
        AtomicReference<IabResult> setup = new AtomicReference<>();
        // Asserting success here makes a test stop early when the installed store could not be set
        // up.
        helper.startSetup(setup::set);
        assertTrue(await(setup).isSuccess());
        return helper;
    }

    private Inventory inventory(IabHelper helper) throws Exception {
        AtomicReference<IabResult> result = new AtomicReference<>();
        AtomicReference<Inventory> inventory = new AtomicReference<>();
        // The listener stores the inventory before the result because await watches the result
        // only, so the inventory is already set when await returns.
        helper.queryInventoryAsync(false, null, null, (r, inv) -> {
            inventory.set(inv);
            result.set(r);
        });
        assertTrue(await(result).isSuccess());
        return inventory.get();
    }

    @Test
    public void unpaidStoreOwnsNothingAndRefusesPurchases() throws Exception {
        // The unmodified store reports no purchases, so no SKU matches the ".*" filter.
        ServerRule.installStore(new PlayStoreBillingService());
        IabHelper helper = setUp();
        assertTrue(inventory(helper).getOwnedPurchasesFilterSku(".*").isEmpty());

        AtomicReference<IabResult> purchase = new AtomicReference<>();
        helper.launchSubscriptionPurchaseFlow(activity, "pack_kids", 10001, (r, info) -> purchase.set(r));
        // No await: the refusal reaches the listener before launchSubscriptionPurchaseFlow
        // returns, with SUBSCRIPTIONS_NOT_AVAILABLE from the unmodified store.
        assertEquals(IabHelper.IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, purchase.get().getResponse());
        // the helper is free again after a refused flow
        helper.launchSubscriptionPurchaseFlow(activity, "pack_kids", Arrays.asList("pack_old"), 10001, (r, info) -> purchase.set(r));
        assertTrue(purchase.get().isFailure());
    }

    @Test
    public void paidAnswerWithUnverifiedSignatureIsNotOwned() throws Exception {
        ServerRule.installStore(new PlayStoreBillingService() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // Returning 0 reports billing as supported, so setup and queries go ahead.
                return 0;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
                // The store claims pack_kids with a signature that does not verify against the
                // helper's key, so the inventory must drop it.
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(
                        "{\"packageName\":\"com.valsarex.limeAR\",\"productId\":\"pack_kids\",\"purchaseToken\":\"t\"}")));
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("c2lnbmF0dXJl")));
                return answer;
            }
        });
        Inventory inventory = inventory(setUp());
        // The map is read directly to confirm nothing was stored, not only that the lookup misses.
        assertTrue(inventory.mPurchaseMap.isEmpty());
        assertNull(inventory.getPurchase("pack_kids"));
    }

    @Test
    public void notSetUpErrorPaths() throws Exception {
        IabHelper helper = new IabHelper(activity, "");
        try {
            // Calling before startSetup throws at once; the listener must never run, hence fail()
            // inside it.
            helper.launchSubscriptionPurchaseFlow(activity, "pack_kids", 10001, (r, info) -> fail());
            fail();
        } catch (IllegalStateException e) {
            assertEquals("IAB helper is not set up. Can't perform operation: launchPurchaseFlow", e.getMessage());
        }
        // with no store on the device, setup fails with "billing unavailable"
        AtomicReference<IabResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, await(setup).getResponse());
    }
}
