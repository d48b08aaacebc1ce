/*
 * Parses one listing's JSON at construction and keeps the raw text for toString.
 */
package com.belveno.dev.mentallyapp.utils.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one product, read from the store's JSON (productId, price, title, description).
 */
public class SkuDetails {
    String mSku;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException; missing keys become "" through optString, so
        // Inventory.addSkuDetails files details that lack productId under "".
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        // The price stays the store's display string and is not parsed as a number.
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
