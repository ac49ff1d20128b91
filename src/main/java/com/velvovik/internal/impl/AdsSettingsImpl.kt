/*
 * Holds the app-facing ad settings. Interval and loading-mode values sit in local fields where -1
 * means unset, and each getter swaps in a default. Interval setters check bits of remoteLockFlags,
 * so a value locked from elsewhere survives later app calls. Privacy values live in
 * ServiceLocator.privacySettings, and CCPA and GDPR are also saved through PrivacySettings.save.
 * Consent lookups read stored strings from ConsentHelper preferences and return 0 until an
 * application context exists.
 */
package com.velvovik.internal.impl

import android.util.Log
import com.velvovik.internal.consent.ConsentHelper
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.internal.services.PrivacySettings
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.android.CAS

internal class AdsSettingsImpl : AdsSettings, DebugUnit {

    // 00 - undefined, 01 - banner, 10 - interstitial; 100 - trial ad free
    @JvmField
    var remoteLockFlags = 0

    /**
     * A value of -1 marks it as never set, and the loadingMode getter then reports 2.
     */
    @JvmField
    var loadingModeValue = -1

    /**
     * The getter maps the unset -1 to 0. The setter drops the call when bit 0x02 of
     * remoteLockFlags is set; otherwise non-positive input becomes 0, so -5 stores 0 and 90 stores
     * 90.
     */
    override var interstitialInterval: Int
        get() = if (interstitialIntervalValue < 0) 0 else interstitialIntervalValue
        set(value) {
            val locked = (remoteLockFlags and 0x02 == 0x02)
            if (!locked) {
                interstitialIntervalValue = if (value <= 0) 0 else value
            }

            // Logs the stored value rather than the requested one, so a locked call shows the
            // value that was kept.
            debugLog { "Interstitial interval = $interstitialIntervalValue (remote lock $locked)" }
        }

    @JvmField
    var interstitialIntervalValue = -1

    /**
     * Unlike the other intervals, unset (-1) reads as 30, but an explicit 0 or a negative value
     * reads as 0. Bit 0x01 of remoteLockFlags locks this value.
     */
    override var bannerRefreshInterval: Int
        get() = if (bannerInterval < 0) 30 else bannerInterval
        set(value) {
            val locked = (remoteLockFlags and 0x01 == 0x01)
            if (!locked) {
                bannerInterval = if (value <= 0) 0 else value
            }

            debugLog { "Banner refresh interval = $bannerInterval (remote lock $locked)" }
        }

    @JvmField
    var bannerInterval = -1

    /**
     * Bit 0x04 of remoteLockFlags locks this value; clamping matches the other intervals, and
     * unset reads as 0.
     */
    override var trialAdFreeInterval: Int
        get() = if (trialAdFreeIntervalValue < 0) 0 else trialAdFreeIntervalValue
        set(value) {
            val locked = (remoteLockFlags and 0x04 == 0x04)
            if (!locked) {
                trialAdFreeIntervalValue = if (value <= 0) 0 else value
            }

            debugLog { "Trial Ad Free interval = $trialAdFreeIntervalValue (remote lock $locked)" }
        }

    @JvmField
    var trialAdFreeIntervalValue = -1

    /**
     * Any value is stored unchecked and is never locked; the log labels 5 as manual and every
     * other value as auto cache.
     */
    override var loadingMode: Int
    get() = if (loadingModeValue < 0) 2 else loadingModeValue
        set(value) {
            loadingModeValue = value

            debugLog { "Loading mode = ${
                if (value == 5) "Manual" else "Auto cache $value"
            }" }
        }

    /**
     * Acts only on a real change, so assigning the same value again does not notify
     * settingsManager a second time.
     */
    override var mutedAdSounds = false
        set(value) {
            if (field != value) {
                field = value
                ServiceLocator.settingsManager.onMuteChanged(value)
                debugLog { "Mute = $value" }
            }
        }

    // Null until the app sets it, which counts as allowed
    @JvmField
    var lowerVideoCostAllowed: Boolean? = null

    /**
     * Reads true for both null and true; only an explicit false turns this off.
     */
    override var allowInterstitialAdsWhenVideoCostAreLower: Boolean
        get() = lowerVideoCostAllowed != false
        set(value) {
            lowerVideoCostAllowed = value
        }

    override var analyticsCollectionEnabled = false

    override val logTag: String
        get() = "AdsSettings"

    /**
     * A change applies only when it differs and bit 0x10 of initFlags is clear, and only then is
     * settingsManager refreshed; the log always prints the requested value, even when the change
     * was ignored.
     */
    override var debugMode: Boolean
        get() = ServiceLocator.debugMode
        set(value) {
            ServiceLocator.let {
                if (it.debugMode != value && (it.initFlags and 0x10) != 0x10) {
                    it.debugMode = value
                    it.settingsManager.refresh()
                }
            }
            debugLog { "Debug Verbose logs = $value" }
        }

    /**
     * The getter clamps a negative stored status to 0. The setter stores and persists under
     * "privacy_ccpa" only values in 0..2; other values are only logged.
     */
    override var ccpaStatus: Int
        get() = ServiceLocator.privacySettings.ccpaStatus.coerceAtLeast(0)
        set(value) {
            debugLog {
                "CCPA User opt " + when (value) {
                    0 -> "undefined"
                    1 -> "OUT sale"
                    2 -> "IN sale"
                    else -> "$value (Invalid value ignored)"
                }
            }
            if (value in 0..2) {
                ServiceLocator.privacySettings.ccpaStatus = value
                PrivacySettings.save(value, "privacy_ccpa")
            }
        }

    /**
     * The IDs are accepted only while FLAG_INITIALIZED is clear in initFlags; after that an error
     * is logged and the previous set stays.
     */
    override var testDeviceIDs: Set<String> = HashSet()
        set(value) {
            if ((ServiceLocator.initFlags and ServiceLocator.FLAG_INITIALIZED) == ServiceLocator.FLAG_INITIALIZED) {
                Log.println(
                    Log.ERROR, "",
                    "AdsSettings: Test device IDs cannot be applied after initialization MediationManager!"
                )
            } else {
                field = value
            }
        }

    /**
     * Values 0..2 are written to privacySettings but, unlike CCPA and GDPR, are not passed to
     * PrivacySettings.save.
     */
    override var taggedAudience: Int
        get() = ServiceLocator.privacySettings.taggedAudience
        set(value) {
            debugLog {
                "Tagged Audience = " + when (value) {
                    0 -> "Undefined"
                    1 -> "Children"
                    2 -> "NOT Children"
                    else -> "$value (Invalid value ignored)"
                }
            }
            if (value in 0..2) ServiceLocator.privacySettings.taggedAudience = value
        }

    /**
     * Same pattern as ccpaStatus, persisted under "privacy_gdpr".
     */
    override var userConsent: Int
        get() = ServiceLocator.privacySettings.userConsent.coerceAtLeast(0)
        set(value) {
            debugLog {
                "GDPR User consent " + when (value) {
                    0 -> "undefined"
                    1 -> "accepted"
                    2 -> "denied"
                    else -> "$value (Invalid value ignored)"
                }
            }
            if (value in 0..2) {
                ServiceLocator.privacySettings.userConsent = value
                PrivacySettings.save(value, "privacy_gdpr")
            }
        }

    /**
     * Returns 0 when there is no context, when the stored string is missing or shorter than 2
     * characters, or when it splits into anything but 2 or 3 parts; otherwise it checks the id
     * against the split lists.
     */
    override fun getAdditionalConsent(id: Int): Int {
        ServiceLocator.contextService.contextOrNull ?: run {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG, "",
                    "Consent Flow: Additional Consent Status called when Application context is not ready yet"
                )
            }
            return 0
        }

        val prefs = ConsentHelper.getPreferences()

        val value = prefs.getString("", null)
            ?: return 0

        if (value.length < 2) {
            return 0
        }
        val split = value.split(*charArrayOf())

        if (split.size != 2 && split.size != 3) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG, "",
                    "Consent Flow: " + "IABTCF_AddtlConsent contains not supported value: ".plus(value)
                )
            }
            return 0
        }
        val google = split[0]
        val list = split[1].split(*charArrayOf())
        // Membership in the second part's list is checked first, so it returns 1 even when the
        // next branch would also match.
        return when {
            id.toString() in list -> 1

            // Because && binds tighter than ||, a two-part value whose first part is "1" yields 2
            // for every id not already matched. A three-part value needs first part "2" and the id
            // in the third part's list.
            split.size == 2 && google == "1" ||
            split.size == 3 && google == "2"
            && split[2].startsWith("")
            && id.toString() in split[2].split(*charArrayOf())
            -> 2

            else -> 0
        }
    }

    /**
     * Returns 0 when there is no context or no stored string. Otherwise vendorId is 1-based: with
     * "0110", vendor 2 reads '1' and gives 1, while vendor 5 or vendor 0 falls outside the string
     * and gives 2.
     */
    override fun getVendorConsent(vendorId: Int): Int {
        ServiceLocator.contextService.contextOrNull ?: run {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG, "",
                    "Consent Flow: Vendor Consent Status called when Application context is not ready yet"
                )
            }
            return 0
        }

        val prefs = ConsentHelper.getPreferences()

        val value = prefs.getString("IABTCF_VendorConsents", null)
            ?: return 0

        return if (value.getOrNull(vendorId - 1) == '1')
            1
        else 2
    }

    /**
     * Writes the current time into ScreenAd.intervalStartTime, so the interstitial interval counts
     * from this moment.
     */
    override fun restartInterstitialInterval() {
        debugLog { "Restart Interstitial interval timer" }
        ScreenAd.intervalStartTime.set(System.currentTimeMillis())
    }

    /**
     * Inline with a lambda, so the message string is built only when CAS debug mode is on.
     */
    private inline fun debugLog(message: () -> String) {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "", "$logTag: ${message()}")
        }
    }
}
