package com.belveno.dev.mentallyapp.utils.inapp;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store reports: product details and the purchases the user owns, by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * Keyed by SKU, so a second purchase of one SKU replaces the first.
     */
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** Null when the SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public void erasePurchase(String sku) {
        // Does nothing when the SKU is not owned.
        mPurchaseMap.remove(sku);
    }

    public void addSkuDetails(SkuDetails d) {
        // One entry per SKU; adding details for a known SKU replaces them.
        mSkuMap.put(d.getSku(), d);
    }

    public void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
