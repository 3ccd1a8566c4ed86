/*
 * Stand-in for the ads library's VideoOptions. The test ad has no video, so the options carry
 * nothing.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
