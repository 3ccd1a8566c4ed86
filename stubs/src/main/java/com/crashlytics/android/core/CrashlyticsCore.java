/*
 * Stand-in for the crash-reporting core settings, built through its Builder. The stand-in kit
 * reports nothing, so the settings carry nothing.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public static class Builder {

        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
