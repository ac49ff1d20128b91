// Plumbing shared by the stand-in for the IronSource / LevelPlay SDK, written for this project; the
// real SDK has no class of this name and the adapter never calls it. It holds what the app's
// LevelPlay dashboard would set up (which network instance serves an ad unit, at what revenue) and
// the impression listeners, for the stand-in's banner and full-screen ads in both packages.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import com.velvovik.stubs.StandInScreen;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInLevelPlay {
    /** The ad of each ad unit that is set up, with no auction yet. */
    private static final Map<String, AdInfo> INSTANCES = new ConcurrentHashMap<>();
    static final CopyOnWriteArrayList<ImpressionDataListener> IMPRESSION_LISTENERS = new CopyOnWriteArrayList<>();

    private StandInLevelPlay() {
    }

    /**
     * Sets up the ad unit on the app's dashboard: its ads come from the network's instance, priced
     * with the precision ("BID", "RATE" or "CPM") at the revenue of one impression in USD. A test
     * sets it; an ad unit that is not set up has no ads to show.
     */
    public static void serve(String adUnitId, String network, String instanceId, String precision, double revenue) {
        INSTANCES.put(adUnitId, new AdInfo("", network, instanceId, precision, revenue));
    }

    /**
     * The next ad of the ad unit, from a new auction, or null when it has no ads to show: it is not
     * set up, or a test marks it unfilled.
     */
    public static AdInfo nextAd(String adUnitId) {
        AdInfo ad = adUnitId == null ? null : INSTANCES.get(adUnitId);
        if (ad == null || StandInScreen.UNFILLED_AD_UNITS.contains(adUnitId)) return null;
        return new AdInfo(UUID.randomUUID().toString(), ad.getAdNetwork(), ad.getInstanceId(), ad.getPrecision(), ad.getRevenue());
    }

    /** Reports the impression of the shown ad to every impression listener. */
    public static void reportImpression(AdInfo ad) {
        ImpressionData data = new ImpressionData(ad);
        for (ImpressionDataListener listener : IMPRESSION_LISTENERS) {
            listener.onImpressionSuccess(data);
        }
    }
}
