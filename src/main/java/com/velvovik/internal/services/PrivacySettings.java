package com.velvovik.internal.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvovik.mediation.MediationPrivacy;

/**
 * The user's privacy choices: the values the app sets through CAS.settings (GDPR consent, CCPA
 * status, tagged audience), the regulation the server reports for the user's region, the status
 * of the built-in consent flow, and the IAB strings a consent platform stored in the default
 * shared preferences.
 * <p>
 * Written in Java so that Kotlin callers may read {@code isAppliesGDPR} both as a property and as
 * a call. The app's values are kept in the SDK preferences under "privacy_gdpr", "privacy_ccpa"
 * and the flow status under "privacy_flow"; "privacy_dialog" tells whether the GDPR value is the
 * built-in dialog's answer.
 */
public final class PrivacySettings implements MediationPrivacy {

    static final String KEY_GDPR = "privacy_gdpr";
    static final String KEY_CCPA = "privacy_ccpa";
    static final String KEY_FLOW = "privacy_flow";
    static final String KEY_DIALOG = "privacy_dialog";

    private static volatile Context appContext;

    /**
     * GDPR consent: 0 undefined, 1 accepted, 2 denied; -1 until read from the preferences (or set).
     */
    public volatile int gdprStatus = -1;

    /** CCPA: 0 undefined, 1 opted OUT of sale, 2 opted IN; -1 until read from the preferences (or set). */
    public volatile int ccpaStatus = -1;

    /** 0 undefined, 1 children (COPPA applies), 2 not children. */
    public volatile int taggedAudience = 0;

    /** The regulation for the user's region from the server: "gdpr", "ccpa", or null when unknown. */
    public volatile String privacyStandard;

    /** Final status of the last consent flow that obtained consent (3), or 0 while none did. */
    private volatile int cachedFlowStatus = -1;

    /**
     * 1 while {@link #gdprStatus} holds the built-in dialog's answer, which a consent platform's
     * later answer replaces; 0 while it holds the app's value (or none); -1 until read.
     */
    private volatile int dialogConsent = -1;

    /**
     * Stores an app choice in the SDK preferences. Before the SDK has a context the value stays in
     * memory only; {@link #load(Context)} writes it then.
     */
    public static void save(int value, String key) {
        Context context = appContext;
        if (context == null) return;
        SdkPreferences.INSTANCE.getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Reads the saved values that the app has not set in this session, and saves those it has set
     * before the SDK had a context.
     */
    public void load(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = app;
        SharedPreferences prefs = SdkPreferences.INSTANCE.getPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        if (gdprStatus < 0) gdprStatus = prefs.getInt(KEY_GDPR, 0);
        else editor.putInt(KEY_GDPR, gdprStatus);
        if (ccpaStatus < 0) ccpaStatus = prefs.getInt(KEY_CCPA, 0);
        else editor.putInt(KEY_CCPA, ccpaStatus);
        if (cachedFlowStatus < 0) cachedFlowStatus = prefs.getInt(KEY_FLOW, 0);
        if (dialogConsent < 0) dialogConsent = prefs.getInt(KEY_DIALOG, 0);
        else editor.putInt(KEY_DIALOG, dialogConsent);
        editor.apply();
    }

    public int getUserConsent() {
        return gdprStatus;
    }

    /** The app's own GDPR consent (CAS.settings.userConsent): no consent flow's answer replaces it. */
    public void setUserConsent(int value) {
        gdprStatus = value;
        dialogConsent = 0;
        save(0, KEY_DIALOG);
    }

    public int getCachedFlowStatus() {
        return Math.max(cachedFlowStatus, 0);
    }

    /**
     * Applies the final status of a consent flow and returns the status to store and report. The
     * built-in dialog ends with 1 (accepted) or 2 (declined): the choice becomes the CCPA status
     * where "ccpa" applies, else the GDPR consent, and the flow counts as obtained (3). An
     * obtained flow is kept, so the dialog is not asked again. A flow obtained while IAB purpose
     * consents are stored (a consent platform's answer) drops the dialog's earlier GDPR answer, so
     * the platform's answer counts.
     */
    public int updateCachedConsentFlow(int status) {
        int result = status;
        if (status == 1 || status == 2) {
            if ("ccpa".equals(privacyStandard)) {
                ccpaStatus = status == 1 ? 2 : 1;
                save(ccpaStatus, KEY_CCPA);
            } else {
                gdprStatus = status;
                save(gdprStatus, KEY_GDPR);
                dialogConsent = 1;
                save(1, KEY_DIALOG);
            }
            result = 3;
        } else if (status == 3 && dialogConsent == 1 && readIabString("IABTCF_PurposeConsents") != null) {
            gdprStatus = 0;
            save(0, KEY_GDPR);
            dialogConsent = 0;
            save(0, KEY_DIALOG);
        }
        if (result == 3 && cachedFlowStatus != 3) {
            cachedFlowStatus = 3;
            save(3, KEY_FLOW);
        }
        return result;
    }

    /**
     * 1 when user data must be withheld from bid requests (no user ids): the user is a child,
     * refused GDPR consent where GDPR applies, or opted out of sale under CCPA. 0 otherwise.
     */
    public int getRestrictionLevel() {
        if (taggedAudience == 1) return 1;
        if (isAppliesGDPR() && Boolean.FALSE.equals(hasConsentGDPR(""))) return 1;
        if (Boolean.TRUE.equals(isOutSaleCCPA(""))) return 1;
        return 0;
    }

    /**
     * 1 when a consent platform of the app keeps an IAB GPP string, so the built-in consent dialog
     * is not available; 0 otherwise.
     */
    public int getGppSection() {
        String gpp = readIabString("IABGPP_HDR_GppString");
        return gpp != null && !gpp.isEmpty() ? 1 : 0;
    }

    @Override
    public boolean isAppliesGDPR() {
        String standard = privacyStandard;
        if (standard != null) return "gdpr".equals(standard);
        return readIabInt("IABTCF_gdprApplies") == 1;
    }

    @Override
    public Boolean hasConsentGDPR(String network) {
        int status = gdprStatus;
        if (status == 1) return Boolean.TRUE;
        if (status == 2) return Boolean.FALSE;
        String purposes = readIabString("IABTCF_PurposeConsents");
        if (purposes != null && !purposes.isEmpty()) {
            // Purpose 1, "store and/or access information on a device"
            return purposes.charAt(0) == '1';
        }
        return null;
    }

    @Override
    public Boolean isOutSaleCCPA(String network) {
        int status = ccpaStatus;
        if (status == 1) return Boolean.TRUE;
        if (status == 2) return Boolean.FALSE;
        String usPrivacy = readIabString("IABUSPrivacy_String");
        if (usPrivacy != null && usPrivacy.length() >= 3) {
            char optOut = usPrivacy.charAt(2);
            if (optOut == 'Y' || optOut == 'y') return Boolean.TRUE;
            if (optOut == 'N' || optOut == 'n') return Boolean.FALSE;
        }
        return null;
    }

    @Override
    public Boolean isAppliesCOPPA(String network) {
        int audience = taggedAudience;
        if (audience == 1) return Boolean.TRUE;
        if (audience == 2) return Boolean.FALSE;
        return null;
    }

    /**
     * The stored IAB US Privacy string, else one built from the CCPA status ("1YYN" opted out,
     * "1YNN" not), else null.
     */
    @Override
    public String getUSPrivacy(String network) {
        String stored = readIabString("IABUSPrivacy_String");
        if (stored != null && !stored.isEmpty()) return stored;
        int status = ccpaStatus;
        if (status == 1) return "1YYN";
        if (status == 2) return "1YNN";
        return null;
    }

    @Override
    public String getConsentString(String network) {
        String value = readIabString("IABTCF_TCString");
        return value == null || value.isEmpty() ? null : value;
    }

    private static SharedPreferences iabPreferences() {
        Context context = appContext;
        if (context == null) return null;
        try {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String readIabString(String key) {
        SharedPreferences prefs = iabPreferences();
        if (prefs == null) return null;
        try {
            Object value = prefs.getAll().get(key);
            return value == null ? null : value.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    private static int readIabInt(String key) {
        SharedPreferences prefs = iabPreferences();
        if (prefs == null) return -1;
        try {
            Object value = prefs.getAll().get(key);
            if (value instanceof Number) return ((Number) value).intValue();
            if (value instanceof String) return Integer.parseInt((String) value);
        } catch (Throwable ignored) {
        }
        return -1;
    }
}
