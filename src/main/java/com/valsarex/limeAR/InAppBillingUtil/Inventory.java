package com.valsarex.limeAR.InAppBillingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases (by SKU) and the product details the store reported.
 */
public class Inventory {
    public Map<String, Purchase> mPurchaseMap = new HashMap<>();
    private final Map<String, SkuDetails> skuMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** The owned purchases whose SKU matches the regular expression. */
    public List<Purchase> getOwnedPurchasesFilterSku(String regex) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : mPurchaseMap.values()) {
            if (purchase.getSku().matches(regex)) owned.add(purchase);
        }
        return owned;
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }
}
