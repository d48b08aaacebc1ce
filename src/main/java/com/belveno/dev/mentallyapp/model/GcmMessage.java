/*
 * Push message payload whose type string is checked against two known values; a null or unknown
 * type makes both checks false.
 */
package com.belveno.dev.mentallyapp.model;

public class GcmMessage {
    public static final String TYPE_PRO = "pro";
    public static final String TYPE_RELAX = "relax";

    private String type;

    public boolean isTypeRelax() {
        return type != null && type.equals(TYPE_RELAX);
    }

    public boolean isTypePro() {
        return type != null && type.equals(TYPE_PRO);
    }
}
