// Plumbing shared by the stand-in's interstitial, rewarded video and splash ads (sg.bigo.ads.api),
// written for this project; the real Bigo SDK has no class of this name and the adapter never calls
// it.
package sg.bigo.ads.api;

import android.app.Activity;

import com.velvovik.stubs.StandInScreen;

/**
 * A full-screen ad. {@link #show} covers the activity by a plain view (see
 * {@link StandInScreen#show}), which reports opened and the impression once shown, a click on a
 * click and closed when its close button is clicked. An ad shows once.
 */
abstract class StandInFullScreenAd extends Ad implements StandInScreen.Events {
    private final String title;
    private boolean shown;

    StandInFullScreenAd(String slotId, AdBid bid, String title) {
        super(slotId, bid);
        this.title = title + "\n" + slotId;
    }

    public void show(Activity activity) {
        if (shown || isExpired()) {
            StandInScreen.postToMain(() -> showError(2000, "The ad was shown already or has expired"));
            return;
        }
        shown = true;
        StandInScreen.show(activity, title, this);
    }

    private void showError(int code, String message) {
        if (listener != null) listener.onAdError(new AdError(code, message));
    }

    @Override
    public void onFailedToShow(String message) {
        showError(1006, message);
    }

    @Override
    public void onShown() {
        if (listener != null) listener.onAdOpened();
        if (listener != null) listener.onAdImpression();
    }

    @Override
    public void onClicked() {
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public void onClosed() {
        if (listener != null) listener.onAdClosed();
    }
}
