/*
 * Every billing call goes through one static Inventory that all helper instances share. Setup
 * succeeds only while that inventory is set, and each later call reads it again through store(),
 * so clearing it after setup gives BILLING_UNAVAILABLE results rather than exceptions. startSetup
 * must report OK before query, purchase or consume; otherwise checkSetupDone throws
 * IllegalStateException, and dispose clears that state again. Every listener, the Async ones
 * included, runs on the caller's thread before the method returns. Purchases are written into the
 * shared inventory, so any helper's later query or consume sees them.
 */
package com.belveno.dev.mentallyapp.utils.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * In-app billing helper: setup, inventory query, purchase and consume, each answering through its
 * listener. The Play billing service is not part of this build, so setup reports billing as
 * unavailable; only a test's own call to {@link #setTestInventory} makes a store answer, from
 * that inventory.
 */
public class IabHelper {
    /**
     * getResponseDesc names only these four codes; any other code is described as
     * "<code>:Unknown".
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Static, so one inventory serves every helper. While it is null, setup reports code 3 and
     * store() throws.
     */
    private static Inventory sTestStore;

    Context mContext;
    String mSignatureBase64;
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";
    /**
     * Set only by a successful startSetup and cleared by dispose, so every operation after dispose
     * throws from checkSetupDone.
     */
    boolean mSetupDone = false;
    /**
     * Checked only by startSetup; the other operations stop through mSetupDone, which dispose also
     * clears.
     */
    boolean mDisposed = false;

    /** For tests only: the store answers from this inventory (null = no billing service). */
    public static void setTestInventory(Inventory store) {
        sTestStore = store;
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context rather than the caller's, so a helper that outlives an
        // Activity does not hold on to it.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // A failed setup leaves mSetupDone false, so startSetup may be called again once an
        // inventory is set; only a successful setup blocks a second call.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        if (sTestStore == null) {
            logDebug("Billing service unavailable on device.");
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mContext = null;
    }

    /**
     * Builds a new Inventory that holds the same Purchase objects as the store, for every owned
     * SKU. Details are added only when querySkuDetails is true and moreSkus is non-null, and only
     * for SKUs the store lists; others are skipped. Example: the store owns "a" and lists details
     * for "x", so (true, ["x","y"]) returns purchase a and details x.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkSetupDone("queryInventory");
        Inventory store = store();
        Inventory inv = new Inventory();
        for (Purchase p : store.mPurchaseMap.values()) {
            inv.addPurchase(p);
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (store.getSkuDetails(sku) != null) inv.addSkuDetails(store.getSkuDetails(sku));
            }
        }
        return inv;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Not set up: the IllegalStateException reaches the caller, not the listener. A store cleared
     * since setup: the listener gets code 3 and a null inventory.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        try {
            Inventory inv = queryInventory(querySkuDetails, moreSkus);
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
        } catch (IabException ex) {
            listener.onQueryInventoryFinished(ex.getResult(), null);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Defaults to item type "inapp" and an empty developer payload.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, "");
    }

    /** The store answers at once; no purchase screen is started. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        try {
            // Ownership is checked by SKU alone. A second purchase of an owned SKU gets code 7, a
            // null purchase and no change to the store, until the SKU is consumed.
            if (store().hasPurchase(sku)) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item"), null);
                return;
            }
            // The random orderId and token make each purchase distinct. Purchase parses this JSON
            // back, so getSku() returns sku and getToken() the new token.
            JSONObject o = new JSONObject().put("orderId", UUID.randomUUID().toString())
                    .put("packageName", act.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", extraData).put("purchaseToken", UUID.randomUUID().toString());
            Purchase purchase = new Purchase(itemType, o.toString(), "");
            // store() succeeded above within this call, so the static is non-null here and the
            // purchase is filed under its SKU.
            sTestStore.addPurchase(purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (IabException e) {
            listener.onIabPurchaseFinished(e.getResult(), null);
        } catch (JSONException e) {
            // The JSON is built from the values above, so a JSONException here is thrown on as
            // unchecked rather than reported to the listener.
            throw new IllegalStateException(e);
        }
    }

    /** False: no purchase screen is ever started, so no activity result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The purchase is matched by SKU only, not by token, so any Purchase object with that SKU
     * consumes it. The listener is called exactly once: code 0 after erasing, 8 when the SKU is
     * not owned, 3 when the store is gone.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        IabResult result;
        try {
            Inventory store = store();
            if (store.hasPurchase(purchase.getSku())) {
                store.erasePurchase(purchase.getSku());
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
            }
        } catch (IabException e) {
            result = e.getResult();
        }
        listener.onConsumeFinished(purchase, result);
    }

    /**
     * IabResult appends this text to every message.
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            default: return code + ":Unknown";
        }
    }

    /** The billing service; gone when a test has taken its store away since setup. */
    private static Inventory store() throws IabException {
        if (sTestStore == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service disconnected.");
        }
        return sTestStore;
    }

    /**
     * Only startSetup calls this.
     */
    void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    void logDebug(String msg) {
        // Logs only after enableDebugLogging(true, tag); the tag defaults to "IabHelper".
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * inv is null when the result is a failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is null on any failure, including code 7.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
