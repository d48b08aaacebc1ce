// Stand-in for com.google.android.gms.fitness.data.DataSource (Google Fit): the app and type that wrote data.
package com.google.android.gms.fitness.data;

public final class DataSource {
    private final String appPackageName;
    private final DataType dataType;
    private final int type;

    private DataSource(Builder b) {
        appPackageName = b.appPackageName;
        dataType = b.dataType;
        type = b.type;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private int type;

        public Builder setAppPackageName(String packageName) {
            appPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public DataSource build() {
            // Builds with no checks, while the library requires a data type and a source type to
            // be set.
            return new DataSource(this);
        }
    }
}
