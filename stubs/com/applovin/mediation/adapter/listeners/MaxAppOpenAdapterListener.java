// Stand-in for the AppLovin MAX interface MaxAppOpenAdapterListener, written for this project from the adapters' calls;
// not the real SDK.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAppOpenAdapterListener extends MaxAdapterListener {
    void onAppOpenAdLoaded(Bundle extraInfo);

    void onAppOpenAdLoadFailed(MaxAdapterError error);

    void onAppOpenAdDisplayed(Bundle extraInfo);

    void onAppOpenAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);

    void onAppOpenAdClicked();

    void onAppOpenAdHidden();
}
