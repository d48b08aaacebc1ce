/*
 * Parses the purchase JSON once at construction, keeping the raw text for toString and reading
 * package name, SKU and token from it.
 */
package com.belveno.dev.mentallyapp.utils.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it in JSON (productId, packageName, purchaseToken, ...).
 */
public class Purchase {
    String mItemType;
    String mPackageName;
    String mSku;
    String mToken;
    String mOriginalJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Malformed JSON makes the constructor throw JSONException; IabHelper.launchPurchaseFlow
        // turns that into IllegalStateException.
        JSONObject o = new JSONObject(mOriginalJson);
        // optString gives "" for a missing key, so a purchase without productId has SKU "" and
        // Inventory files it under "".
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
