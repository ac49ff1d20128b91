// Stand-in for the Google User Messaging Platform class ConsentInformation, written for this
// project from the calls of UmpConsentFlow; not the real SDK.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's consent state. A consent info update checks the app id in the manifest
 * ({@code com.google.android.gms.ads.APPLICATION_ID}) and the connection, then places the user:
 * by the debug geography on a test device, else by the device's country (network, SIM, then
 * locale). In the EEA, the UK or Switzerland (or a debug regulated region) consent is REQUIRED and
 * a form is available until the user answers it (OBTAINED, kept across launches); elsewhere, or for
 * a user tagged under the age of consent, it is NOT_REQUIRED. Every answer comes on the main
 * thread. Like a TCF CMP, it writes IABTCF_gdprApplies, and after a choice where GDPR applies
 * IABTCF_CmpSdkID and IABTCF_PurposeConsents, to the default shared preferences.
 */
public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    private static final String TAG = "UserMessagingPlatform";
    private static final String PREFS_NAME = "ump_stand_in_consent";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_APP_ID = "com.google.android.gms.ads.APPLICATION_ID";
    /** Id of Google's CMP in the IAB list. */
    private static final int CMP_SDK_ID = 300;
    /** Number of TCF v2.2 purposes. */
    private static final int PURPOSE_COUNT = 11;
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS",
            "LI", "NO", "GB", "CH"));

    private static Handler mainHandler;

    final Context appContext;
    private volatile int consentStatus;
    private volatile boolean formAvailable;
    private volatile boolean gdprApplies;

    ConsentInformation(Context appContext) {
        this.appContext = appContext;
        consentStatus = preferences().getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /** False until a consent info update finds that a form applies to this user. */
    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public void requestConsentInfoUpdate(
            Activity activity,
            ConsentRequestParameters parameters,
            final OnConsentInfoUpdateSuccessListener onSuccess,
            final OnConsentInfoUpdateFailureListener onFailure) {
        FormError error = checkAppId();
        if (error == null && !isOnline()) {
            error = new FormError(2, "No internet connection.");
        }
        if (error != null) {
            final FormError failure = error;
            postToMain(() -> onFailure.onConsentInfoUpdateFailure(failure));
            return;
        }

        int geography = 0;
        ConsentDebugSettings debug = parameters.debugSettings;
        if (debug != null) {
            if (debug.testDevice) {
                geography = debug.debugGeography;
            } else {
                Log.i(TAG, "Use new ConsentDebugSettings.Builder().addTestDeviceHashedId(\""
                        + debug.deviceHashedId + "\") to set this as a debug device.");
            }
        }
        final boolean gdpr;
        final boolean regulated;
        if (geography == 1) {
            gdpr = true;
            regulated = true;
        } else if (geography == 3) {
            gdpr = false;
            regulated = true;
        } else if (geography == 0) {
            gdpr = GDPR_COUNTRIES.contains(country());
            regulated = gdpr;
        } else {
            gdpr = false;
            regulated = false;
        }
        final boolean required = regulated && !parameters.tagForUnderAgeOfConsent;
        postToMain(() -> {
            applyUpdate(required, gdpr);
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    private void applyUpdate(boolean required, boolean gdpr) {
        int status;
        if (!required) {
            status = ConsentStatus.NOT_REQUIRED;
        } else if (consentStatus == ConsentStatus.OBTAINED) {
            status = ConsentStatus.OBTAINED;
        } else {
            status = ConsentStatus.REQUIRED;
        }
        gdprApplies = gdpr;
        formAvailable = required;
        consentStatus = status;
        preferences().edit().putInt(KEY_STATUS, status).apply();
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putInt("IABTCF_gdprApplies", gdpr ? 1 : 0)
                .apply();
    }

    /** The user answered the form: consent is obtained, whichever the answer. */
    void recordChoice(boolean consented) {
        consentStatus = ConsentStatus.OBTAINED;
        preferences().edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED).apply();
        if (gdprApplies) {
            char[] purposes = new char[PURPOSE_COUNT];
            Arrays.fill(purposes, consented ? '1' : '0');
            PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                    .putInt("IABTCF_CmpSdkID", CMP_SDK_ID)
                    .putString("IABTCF_PurposeConsents", new String(purposes))
                    .apply();
        }
    }

    /** Null when a form can be loaded now, else the load error. */
    FormError formLoadError() {
        if (!formAvailable) return new FormError(3, "No available form can be built.");
        if (!isOnline()) return new FormError(2, "No internet connection.");
        return null;
    }

    private SharedPreferences preferences() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private FormError checkAppId() {
        String appId = null;
        try {
            Bundle metaData = appContext.getApplicationInfo().metaData;
            if (metaData == null) {
                ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
                        appContext.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            }
            Object value = metaData == null ? null : metaData.get(KEY_APP_ID);
            appId = value == null ? null : value.toString();
        } catch (Exception ignored) {
        }
        if (appId != null && appId.startsWith("ca-app-pub-") && appId.indexOf('~') > 0) {
            return null;
        }
        return new FormError(3, "Publisher misconfiguration: Failed to read publisher's account"
                + " configuration; please check your configured app ID. Received app ID: `"
                + appId + "`.");
    }

    @SuppressWarnings("deprecation")
    private boolean isOnline() {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) return true;
            NetworkInfo network = manager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the request is simply tried.
            return true;
        }
    }

    private String country() {
        String country = null;
        try {
            TelephonyManager telephony =
                    (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                country = telephony.getNetworkCountryIso();
                if (country == null || country.isEmpty()) country = telephony.getSimCountryIso();
            }
        } catch (Exception ignored) {
        }
        if (country == null || country.isEmpty()) country = Locale.getDefault().getCountry();
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    static void postToMain(Runnable runnable) {
        Handler handler;
        synchronized (ConsentInformation.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            handler = mainHandler;
        }
        handler.post(runnable);
    }
}
