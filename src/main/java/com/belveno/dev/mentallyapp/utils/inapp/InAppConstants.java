package com.belveno.dev.mentallyapp.utils.inapp;

public class InAppConstants {

    /**
     * Product identifiers for the three premium subscription periods.
     */
    public static final String SKU_MONTHLY = "com.sampleco.mentally.premium.month";
    public static final String SKU_QUARTERLY = "com.sampleco.mentally.premium.quarter";
    public static final String SKU_ANNUALLY = "com.sampleco.mentally.premium.year";

}
