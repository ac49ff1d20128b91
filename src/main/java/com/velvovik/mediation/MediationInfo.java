package com.velvovik.mediation;

import com.cleversolutions.ads.AdSize;

/**
 * One mediation unit of the remote configuration: a network ("net"), its line label and its
 * settings JSON.
 * <p>
 * Declared in Java so that both {@code info.sourceId} and {@code info.getSourceId()} compile.
 */
public interface MediationInfo {

    /** "net_label", or just the net name when the label is empty. */
    String getIdentifier();

    /** The line label of the unit. */
    String getLabel();

    /** The priority level of the unit in the waterfall. */
    int getLvl();

    /** The network name of the unit, for example "YandexAds". */
    String getNet();

    /** The raw settings JSON of the unit. */
    String getSettings();

    /** The network id of the unit. */
    int getSourceId();

    /** The unit label, same as {@link #getLabel()}. */
    String getUnitLabel();

    /** The parsed settings; writes go through to the unit's own parameters. */
    MediationSettings readSettings();

    /** Drops the parsed settings; they are parsed again on the next read. */
    void freeMemory();

    /**
     * Builds the settings key of a unit id.
     *
     * @param name    key suffix, for example "id"
     * @param format  format bits: 1 banner, 2 interstitial, 4 rewarded, 8 native, 64 app open,
     *                9 native in a banner slot
     * @param adSize  banner size, required for format 1
     * @return the key, or null when the format or size has none
     */
    String key(String name, int format, AdSize adSize, boolean isMrec, boolean isLeaderboard);
}
