// Stand-in for DBFlow's FlowConfig: carries the application context into FlowManager.init.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {
    private final Context context;

    FlowConfig(Builder builder) {
        context = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
