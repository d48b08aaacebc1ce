// Stand-in for com.google.android.gms.fitness.data.HealthDataTypes (Google Fit): blood pressure and glucose.
package com.google.android.gms.fitness.data;

public final class HealthDataTypes {
    /**
     * The library's versions carry more fields, such as body position.
     */
    public static final DataType TYPE_BLOOD_PRESSURE = new DataType("com.google.blood_pressure", "blood_pressure", Field.FORMAT_FLOAT, "blood_pressure_systolic", "blood_pressure_diastolic");
    public static final DataType TYPE_BLOOD_GLUCOSE = new DataType("com.google.blood_glucose", "blood_glucose", Field.FORMAT_FLOAT, "blood_glucose_level");

    private HealthDataTypes() {
    }
}
