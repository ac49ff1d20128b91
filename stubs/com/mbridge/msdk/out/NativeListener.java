// Stand-in for the MBridge (Mintegral) SDK class NativeListener, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import java.util.List;

public class NativeListener {

    /** What a native handler reports, on the main thread; loaded lists hold {@link Campaign}s. */
    public interface NativeAdListener {
        void onAdLoaded(List<?> campaigns, int template);

        void onAdLoadError(String errorMessage);

        void onAdFramesLoaded(List<?> frames);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int adSourceType);
    }
}
