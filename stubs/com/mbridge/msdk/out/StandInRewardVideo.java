// Plumbing shared by the stand-in's rewarded video handlers, written for this project; the real
// MBridge (Mintegral) SDK has no class of this name and the adapter never calls it.
package com.mbridge.msdk.out;

import android.content.Context;

/**
 * A rewarded video of a unit (see {@link StandInFullScreenAd}), shown over the activity it was made
 * with. The plain view has no video to skip: an ad closed after it showed was seen to the end.
 */
abstract class StandInRewardVideo extends StandInFullScreenAd {
    private RewardVideoListener listener;
    private boolean shown;

    StandInRewardVideo(Context context, String placementId, String unitId) {
        super(context, placementId, unitId, "rewarded video");
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int muteState) {
    }

    @Override
    protected void onLoaded() {
        RewardVideoListener listener = this.listener;
        if (listener == null) return;
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void onLoadFailed(String message) {
        if (listener != null) listener.onVideoLoadFail(ids, message);
    }

    @Override
    public void onFailedToShow(String message) {
        if (listener != null) listener.onShowFail(ids, message);
    }

    @Override
    public void onShown() {
        shown = true;
        if (listener != null) listener.onAdShow(ids);
    }

    @Override
    public void onClicked() {
        if (listener != null) listener.onVideoAdClicked(ids);
    }

    @Override
    public void onClosed() {
        RewardVideoListener listener = this.listener;
        if (listener == null) return;
        if (shown) listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(shown));
    }
}
