package com.velvovik.mediation;

/**
 * The user's privacy choices as a network adapter reads them.
 * <p>
 * Each per-network method takes the network name (as passed by the adapter, e.g. "AdMob"); an
 * empty name asks for the common value. A null result means the value is unknown or does not
 * apply. Declared in Java so that {@code privacy.isAppliesGDPR} and {@code isAppliesGDPR()} both
 * read the same member.
 */
public interface MediationPrivacy {

    /** True when the user gave GDPR consent, false when refused, null when unknown. */
    Boolean hasConsentGDPR(String network);

    /** True when the user opted out of sale under CCPA, false when not, null when unknown. */
    Boolean isOutSaleCCPA(String network);

    /** True when the user is a child (COPPA), false when not, null when unknown. */
    Boolean isAppliesCOPPA(String network);

    /** True when the user is in a region where GDPR applies. */
    boolean isAppliesGDPR();

    /** IAB US Privacy string (for example "1YNN"), or null when CCPA does not apply. */
    String getUSPrivacy(String network);

    /** IAB TCF consent string, or null when none is stored. */
    String getConsentString(String network);
}
