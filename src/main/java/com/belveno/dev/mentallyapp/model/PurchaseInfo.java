package com.belveno.dev.mentallyapp.model;

/**
 * A store purchase kept in prefs until the server has accepted it.
 */
public class PurchaseInfo {
    /**
     * These are set only in the constructor and have no setters. To change a stored purchase,
     * replace the whole object.
     */
    private String packageName;
    private String productId;
    private String token;

    public PurchaseInfo(String packageName, String productId, String token) {
        this.packageName = packageName;
        this.productId = productId;
        this.token = token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public String getToken() {
        return token;
    }
}
