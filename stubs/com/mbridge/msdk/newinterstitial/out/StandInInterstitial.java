// Plumbing shared by the stand-in's interstitial handlers, written for this project; the real
// MBridge (Mintegral) SDK has no class of this name and the adapter never calls it.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.StandInFullScreenAd;

/** An interstitial of a unit (see {@link StandInFullScreenAd}), shown over the activity it was made with. */
abstract class StandInInterstitial extends StandInFullScreenAd {
    private NewInterstitialListener listener;

    StandInInterstitial(Context context, String placementId, String unitId) {
        super(context, placementId, unitId, "interstitial");
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int muteState) {
    }

    @Override
    protected void onLoaded() {
        NewInterstitialListener listener = this.listener;
        if (listener == null) return;
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    @Override
    protected void onLoadFailed(String message) {
        if (listener != null) listener.onResourceLoadFail(ids, message);
    }

    @Override
    public void onFailedToShow(String message) {
        if (listener != null) listener.onShowFail(ids, message);
    }

    @Override
    public void onShown() {
        if (listener != null) listener.onAdShow(ids);
    }

    @Override
    public void onClicked() {
        if (listener != null) listener.onAdClicked(ids);
    }

    @Override
    public void onClosed() {
        if (listener != null) listener.onAdClose(ids, new RewardInfo(false));
    }
}
