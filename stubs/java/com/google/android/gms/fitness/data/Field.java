// Stand-in for com.google.android.gms.fitness.data.Field (Google Fit): a named int or float field.
package com.google.android.gms.fitness.data;

public final class Field {
    static final int FORMAT_INT32 = 1;
    static final int FORMAT_FLOAT = 2;

    private final String name;
    final int format;

    Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }
}
