// Stand-in for com.google.android.gms.fitness.data.DataType (Google Fit): the data types the app reads.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType("com.google.step_count.cumulative", "activity", Field.FORMAT_INT32, "steps");
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", "activity", Field.FORMAT_INT32, "steps");
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", "activity", Field.FORMAT_FLOAT, "calories");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", "activity", Field.FORMAT_INT32, "activity");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", "location", Field.FORMAT_FLOAT, "distance");
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", "body", Field.FORMAT_FLOAT, "height");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", "body", Field.FORMAT_FLOAT, "weight");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "body", Field.FORMAT_FLOAT, "bpm");
    public static final DataType AGGREGATE_HEIGHT_SUMMARY = new DataType("com.google.height.summary", "body", Field.FORMAT_FLOAT, "average", "max", "min");
    public static final DataType AGGREGATE_WEIGHT_SUMMARY = new DataType("com.google.weight.summary", "body", Field.FORMAT_FLOAT, "average", "max", "min");

    private final String name;
    private final String scope;
    private final List<Field> fields = new ArrayList<>();

    DataType(String name, String scope, int format, String... fieldNames) {
        this.name = name;
        this.scope = scope;
        for (String f : fieldNames) fields.add(new Field(f, format));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return Collections.unmodifiableList(fields);
    }

    /** The fitness OAuth scope that grants reading (or writing) this type. */
    public String scopeUri(boolean write) {
        return "https://www.googleapis.com/auth/fitness." + scope + (write ? ".write" : ".read");
    }

    int indexOf(Field field) {
        // Fields compare by identity here, so only a Field taken from this type's own getFields
        // matches; the library's Field compares by name and format.
        int i = fields.indexOf(field);
        if (i < 0) throw new IllegalArgumentException(field.getName() + " not a field of " + name);
        return i;
    }
}
