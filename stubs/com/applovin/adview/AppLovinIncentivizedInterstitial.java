// Stand-in for the AppLovin SDK class AppLovinIncentivizedInterstitial, written for this project
// from the adapter's calls; not the real SDK.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.velvovik.stubs.StandInScreen;

import java.util.Collections;

/**
 * A rewarded ad of a legacy zone. It shows once, on the plain view of {@link StandInScreen#show}:
 * displayed and playback began when it shows, a click on it is an ad click; closing it counts as
 * watching the video to the end (playback ended fully watched, reward verified), then hidden.
 */
public final class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener,
                     final AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        ad = null;
        StandInScreen.show(activity, "AppLovin stand-in zone rewarded ad\n" + zoneId, new StandInScreen.Events() {
            @Override
            public void onFailedToShow(String message) {
                displayListener.adHidden(shown);
            }

            @Override
            public void onShown() {
                displayListener.adDisplayed(shown);
                playbackListener.videoPlaybackBegan(shown);
            }

            @Override
            public void onClicked() {
                clickListener.adClicked(shown);
            }

            @Override
            public void onClosed() {
                playbackListener.videoPlaybackEnded(shown, 100.0, true);
                rewardListener.userRewardVerified(shown, Collections.<String, String>emptyMap());
                displayListener.adHidden(shown);
            }
        });
    }
}
