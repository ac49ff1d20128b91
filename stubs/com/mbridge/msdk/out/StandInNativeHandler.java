// Plumbing shared by the stand-in's native ad handlers, written for this project; the real MBridge
// (Mintegral) SDK has no class of this name and the adapter never calls it.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.velvovik.stubs.StandInScreen;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native ads of the unit its properties name. A load answers on the main thread (see
 * {@link StandInMBridge#checkLoad}) with "ad_num" campaigns (1 when not set). Each clickable view
 * registered for a campaign reports a click; the impression is logged once, when the registered
 * view is (or next becomes) attached to a window. After {@link #release} it reports nothing.
 */
abstract class StandInNativeHandler implements BaseExtraInterfaceForHandler {
    private final String unitId;
    private final int adCount;
    private final List<View> registered = new ArrayList<>();
    private NativeListener.NativeAdListener listener;
    private String creativeId;
    private View root;

    StandInNativeHandler(Map<String, Object> properties, Context context) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        unitId = (String) properties.get("unit_id");
        Object count = properties.get("ad_num");
        adCount = count instanceof Integer ? (Integer) count : 1;
    }

    static Map<String, Object> properties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setExtraInfo(JSONObject extraInfo) {
    }

    public String getCreativeIdWithUnitId() {
        return creativeId;
    }

    void loadAd(String bidToken) {
        final String error = StandInMBridge.checkLoad(unitId, bidToken);
        StandInMBridge.post(() -> {
            NativeListener.NativeAdListener listener = this.listener;
            if (listener == null) return;
            if (error != null) {
                listener.onAdLoadError(error);
                return;
            }
            creativeId = StandInMBridge.creativeId(unitId);
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0; i < adCount; i++) campaigns.add(new Campaign(unitId));
            listener.onAdLoaded(campaigns, 0);
        });
    }

    public void registerView(final View view, List<View> clickableViews, final Campaign campaign) {
        unregister();
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onAdClick(campaign);
            });
            registered.add(clickable);
        }
        root = view;
        StandInScreen.onceAttached(view, () -> {
            if (root != view || listener == null) return;
            root = null;
            listener.onLoggingImpression(0);
        });
    }

    public void release() {
        listener = null;
        unregister();
    }

    private void unregister() {
        for (View view : registered) view.setOnClickListener(null);
        registered.clear();
        root = null;
    }
}
