// Stand-in for the Yandex Mobile Ads SDK class RewardedAdLoader, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.AdType;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandInNetwork;

/**
 * Loads rewarded ads. Every load answers once, on the main thread, to the listener set at that
 * moment: loaded, or failed with code 2 when the ad unit id is missing or empty.
 */
public final class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        final AdRequestError error = StandInNetwork.checkRequest(configuration);
        final RewardedAd ad = error != null ? null : new RewardedAd(
                StandInNetwork.adUnitId(configuration),
                StandInNetwork.impressionData(AdType.REWARDED, configuration));
        StandInNetwork.postToMain(new Runnable() {
            @Override
            public void run() {
                RewardedAdLoadListener current = listener;
                if (current == null) return;
                if (error != null) current.onAdFailedToLoad(error);
                else current.onAdLoaded(ad);
            }
        });
    }
}
