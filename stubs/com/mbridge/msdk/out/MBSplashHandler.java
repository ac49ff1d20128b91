// Stand-in for the MBridge (Mintegral) SDK class MBSplashHandler, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A splash ad of a unit (see {@link StandInFullScreenAd}). It is shown for the container it is
 * given, over the activity that holds that container; a close dismisses it.
 */
public class MBSplashHandler extends StandInFullScreenAd {
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(String placementId, String unitId) {
        super(null, placementId, unitId, "splash");
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void setOrientation(int orientation) {
    }

    public void preLoad() {
        loadAd(null);
    }

    public void preLoadByToken(String bidToken) {
        loadAd(bidToken);
    }

    /** An ad waits to show: the ad of the bid token, or for "" the ad loaded without one. */
    public boolean isReady(String bidToken) {
        return isLoaded(bidToken);
    }

    public void show(ViewGroup container, String bidToken) {
        ViewParent view = container;
        while (view instanceof ViewGroup && StandInMBridge.activityOf(((ViewGroup) view).getContext()) == null) {
            view = view.getParent();
        }
        showAd(view instanceof ViewGroup ? ((ViewGroup) view).getContext() : null, bidToken);
    }

    public void onDestroy() {
        loadListener = null;
        showListener = null;
    }

    @Override
    protected void onLoaded() {
        if (loadListener != null) loadListener.onLoadSuccessed(ids, 1);
    }

    @Override
    protected void onLoadFailed(String message) {
        if (loadListener != null) loadListener.onLoadFailed(ids, message, 1);
    }

    @Override
    public void onFailedToShow(String message) {
        if (showListener != null) showListener.onShowFailed(ids, message);
    }

    @Override
    public void onShown() {
        if (showListener != null) showListener.onShowSuccessed(ids);
    }

    @Override
    public void onClicked() {
        if (showListener != null) showListener.onAdClicked(ids);
    }

    @Override
    public void onClosed() {
        if (showListener != null) showListener.onDismiss(ids, 1);
    }
}
