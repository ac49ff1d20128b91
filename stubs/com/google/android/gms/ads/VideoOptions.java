// Stand-in for the Google Mobile Ads SDK class VideoOptions, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** How a native ad's video plays. The stand-in serves no video, so nothing reads it. */
public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
