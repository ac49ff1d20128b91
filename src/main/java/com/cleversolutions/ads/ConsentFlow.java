package com.cleversolutions.ads;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.velvovik.internal.services.ServiceLocator;

/**
 * Settings of the consent flow, and the way to show it. Pass it to
 * {@code CAS.buildManager().withConsentFlow(flow)} to show it automatically at initialization
 * where consent is required, or call {@link #show()} / {@link #showIfRequired()}.
 */
public class ConsentFlow {

    /** Receives the final status of the flow on the main thread. */
    public interface OnDismissListener {
        /**
         * @param status 3 obtained, 4 not required, 5 unavailable, 10 internal error,
         *               11 no internet connection, 12 no UI context, 13 another dialog is shown.
         */
        void onConsentFlowDismissed(int status);
    }

    private final boolean isEnabled;
    @Nullable
    private OnDismissListener dismissListener;
    @Nullable
    private Activity uiContext;
    @Nullable
    private String privacyPolicyUrl;
    private int debugGeography;
    private boolean forceTesting;

    public ConsentFlow() {
        this(true);
    }

    /**
     * @param isEnabled false keeps the flow from being shown automatically.
     */
    public ConsentFlow(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    @Nullable
    public OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(@Nullable OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /** The Activity that shows the dialog; without one it waits for the next resumed Activity. */
    @Nullable
    public Activity getUiContext() {
        return uiContext;
    }

    public void setUiContext(@Nullable Activity activity) {
        this.uiContext = activity;
    }

    @Nullable
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(@Nullable String url) {
        this.privacyPolicyUrl = url;
    }

    /** Region to simulate in tests: 0 disabled, 1 EEA, 2 not EEA. */
    public int getDebugGeography() {
        return debugGeography;
    }

    public void setDebugGeography(int geography) {
        this.debugGeography = geography;
    }

    /** Whether the consent form is shown as on a test device. */
    public boolean getForceTesting() {
        return forceTesting;
    }

    public void setForceTesting(boolean forceTesting) {
        this.forceTesting = forceTesting;
    }

    /** Shows the consent form now, even if the user answered before. */
    public void show() {
        ServiceLocator.INSTANCE.getConsentFlowManager().showFlow(this, true, false);
    }

    /** Shows the consent form only where consent is required and not yet given. */
    public void showIfRequired() {
        ServiceLocator.INSTANCE.getConsentFlowManager().showFlow(this, false, false);
    }
}
