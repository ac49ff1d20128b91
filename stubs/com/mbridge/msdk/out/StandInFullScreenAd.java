// Plumbing shared by the stand-in's full-screen ad handlers (interstitial, rewarded video, splash),
// written for this project; the real MBridge (Mintegral) SDK has no class of this name and the
// adapter never calls it.
package com.mbridge.msdk.out;

import android.content.Context;

import com.velvovik.stubs.StandInScreen;

import org.json.JSONObject;

/**
 * A full-screen ad of a unit. A load answers on the main thread (see
 * {@link StandInMBridge#checkLoad}); a loaded ad shows once, covering an activity with a plain
 * view (see {@link StandInScreen#show}) that reports shown, a click on a click and closed from its
 * close button.
 */
public abstract class StandInFullScreenAd implements BaseExtraInterfaceForHandler, StandInScreen.Events {
    protected final MBridgeIds ids;
    /** The context the ad was made with, or null. */
    private final Context context;
    private final String unitId;
    private final String title;
    private String creativeId;
    /** The bid token of the loaded ad, "" for an ad loaded without one; null while none waits. */
    private String loadedToken;

    protected StandInFullScreenAd(Context context, String placementId, String unitId, String format) {
        this.context = context;
        this.unitId = unitId;
        ids = new MBridgeIds(placementId, unitId);
        title = "Mintegral stand-in " + format + "\n" + unitId;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(String message);

    @Override
    public void setExtraInfo(JSONObject extraInfo) {
    }

    public String getCreativeIdWithUnitId() {
        return creativeId;
    }

    /** Loads the ad of a won bid's token, or the unit's next ad when the token is null. */
    protected void loadAd(final String bidToken) {
        final String error = StandInMBridge.checkLoad(unitId, bidToken);
        StandInMBridge.post(() -> {
            if (error != null) {
                onLoadFailed(error);
                return;
            }
            creativeId = StandInMBridge.creativeId(unitId);
            loadedToken = bidToken == null ? "" : bidToken;
            onLoaded();
        });
    }

    /** An ad waits to show: any ad when {@code bidToken} is null, else the ad of that token. */
    protected boolean isLoaded(String bidToken) {
        String loaded = loadedToken;
        return loaded != null && (bidToken == null || bidToken.equals(loaded));
    }

    /** Shows the waiting ad over the activity the ad was made with. */
    protected void show() {
        showAd(context, null);
    }

    /** Shows the waiting ad (see {@link #isLoaded}) over the activity of the context. */
    protected void showAd(Context context, String bidToken) {
        if (!isLoaded(bidToken)) {
            StandInMBridge.post(() -> onFailedToShow("ad is not ready"));
            return;
        }
        loadedToken = null;
        StandInScreen.show(StandInMBridge.activityOf(context), title, this);
    }
}
