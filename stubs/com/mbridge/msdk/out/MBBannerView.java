// Stand-in for the MBridge (Mintegral) SDK class MBBannerView, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.velvovik.stubs.StandInScreen;

import org.json.JSONObject;

/**
 * A banner of a unit: a plain FrameLayout. A load answers on the main thread (see
 * {@link StandInMBridge#checkLoad}); a loaded banner shows a plain creative (see
 * {@link StandInScreen#showBanner}) whose impression is logged once the view is in a window, and a
 * click on it is an ad click. It neither refreshes nor closes by itself. After {@link #release} it
 * reports nothing.
 */
public class MBBannerView extends FrameLayout implements BaseExtraInterfaceForHandler {
    private BannerSize size;
    private String unitId;
    private MBridgeIds ids;
    private BannerAdListener listener;
    private String creativeId;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (creativeId != null && listener != null) listener.onClick(ids);
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.unitId = unitId;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setExtraInfo(JSONObject extraInfo) {
    }

    public void load() {
        loadAd(null);
    }

    public void loadFromBid(String bidToken) {
        loadAd(bidToken == null ? "" : bidToken);
    }

    public String getCreativeIdWithUnitId() {
        return creativeId;
    }

    public void release() {
        listener = null;
        creativeId = null;
        removeAllViews();
    }

    private void loadAd(String bidToken) {
        final String error = StandInMBridge.checkLoad(unitId, bidToken);
        StandInMBridge.post(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onLoadFailed(ids, error);
                return;
            }
            creativeId = StandInMBridge.creativeId(unitId);
            StandInScreen.showBanner(this, "Mintegral stand-in banner " + size.width + "x" + size.height + "\n" + unitId,
                    Color.rgb(230, 81, 0), () -> {
                        if (listener != null) listener.onLogImpression(ids);
                    });
            listener.onLoadSuccessed(ids);
        });
    }
}
