package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Stand-in for Google Fit's DataSource (play-services-fitness is served by no registry).
 * Purpose: where data comes from: the app's package, the data type, a stream name and raw or
 * derived.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;
    private final String streamName;
    private final int type;

    private DataSource(Builder builder) {
        appPackageName = builder.appPackageName;
        dataType = builder.dataType;
        streamName = builder.streamName;
        type = builder.type;
    }

    public DataType getDataType() {
        return dataType;
    }

    /** Purpose: builds a DataSource; the data type is required. */
    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private String streamName = "";
        private int type = -1;

        public Builder setAppPackageName(Context context) {
            appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public DataSource build() {
            if (dataType == null) throw new IllegalStateException("Must set data type");
            if (type < 0) throw new IllegalStateException("Must set data source type");
            return new DataSource(this);
        }
    }
}
