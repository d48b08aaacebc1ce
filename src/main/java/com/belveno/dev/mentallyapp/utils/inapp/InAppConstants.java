/*
 * Holds three string identifiers for in-app purchase items, one each for monthly, quarterly and
 * annual periods.
 */
package com.belveno.dev.mentallyapp.utils.inapp;

public class InAppConstants {

    public static final String SKU_MONTHLY = "com.qualavia.mentally.premium.month";
    public static final String SKU_QUARTERLY = "com.qualavia.mentally.premium.quarter";
    public static final String SKU_ANNUALLY = "com.qualavia.mentally.premium.year";

}
