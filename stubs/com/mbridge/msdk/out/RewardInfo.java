// Stand-in for the MBridge (Mintegral) SDK class RewardInfo, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

/** How a closed ad ended: whether the user saw it to the end. */
public final class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
