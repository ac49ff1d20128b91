// Stand-in for the AppLovin MAX interface MaxAdapter, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

/** A network adapter that MAX creates by class name, with the AppLovinSdk as its constructor's argument. */
public interface MaxAdapter {
    String getSdkVersion();

    String getAdapterVersion();

    void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener);

    void onDestroy();

    interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String errorMessage);
    }

    enum InitializationStatus {
        INITIALIZED_SUCCESS,
        INITIALIZED_FAILURE
    }
}
