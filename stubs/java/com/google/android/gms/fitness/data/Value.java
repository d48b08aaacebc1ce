// Stand-in for com.google.android.gms.fitness.data.Value (Google Fit): one field value of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private boolean set;
    private int intValue;
    private float floatValue;

    Value(int format) {
        this.format = format;
    }

    void setInt(int v) {
        if (format != Field.FORMAT_INT32) throw new IllegalStateException("field is not in INT32 format");
        intValue = v;
        set = true;
    }

    void setFloat(float v) {
        if (format != Field.FORMAT_FLOAT) throw new IllegalStateException("field is not in FLOAT format");
        floatValue = v;
        set = true;
    }

    /**
     * There is no asFloat here, unlike Google Fit, so float values can be read only through
     * toString.
     */
    public int asInt() {
        if (format != Field.FORMAT_INT32) throw new IllegalStateException("field is not in INT32 format");
        return intValue;
    }

    @Override
    public String toString() {
        if (!set) return "unset";
        return format == Field.FORMAT_INT32 ? Integer.toString(intValue) : Float.toString(floatValue);
    }
}
