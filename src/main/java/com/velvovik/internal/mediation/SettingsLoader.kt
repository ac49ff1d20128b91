/*
 * Builds MediationConfig objects from three sources: a remote value for test runs, a cached JSON
 * file on disk, and a JSON raw resource shipped with the app. Each path parses text with
 * JSONObject and wraps it in MediationConfig. The cache and raw-resource loaders log failures and
 * return null instead of throwing. Raw lookup searches the app package first, then the package
 * owning R.raw.cas_keep, resolving ids by reflection with a Resources.getIdentifier fallback.
 */
package com.velvovik.internal.mediation

import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.services.SdkPreferences
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R
import org.json.JSONObject

internal object SettingsLoader {

    fun loadTestSettings(): MediationConfig {
        // takeIf keeps only a non-null, non-empty string; null or "" falls through to "{}", so
        // parsing yields an empty config rather than failing.
        val retData = ServiceLocator.getRemoteValue("testMediationData").takeIf {
            it?.isNotEmpty() == true
        }
        return MediationConfig(JSONObject(retData ?: "{}")).apply {
            // An id already present in the remote data is kept; only a missing one is filled in.
            if (admobAppId == null) {
                // Default AdMob app id when the test data has none
                admobAppId = "ca-app-pub-3940256099942544~3347511713"
            }
        }
    }

    /**
     * Returns null when the cache file does not exist or reading or parsing throws; the error is
     * logged, never rethrown.
     */
    fun loadCachedSettings(context: Context, suffix: String): MediationConfig? {
        try {
            val configFile = CoreHelpers.settingsCacheFile(context, suffix)
            if (configFile.exists()) {
                val settings = MediationConfig(JSONObject(configFile.readText()))
                val prefs = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                // The cached config is ready only while the timestamp stored under
                // "adsremotelasttime" plus suffix has not expired by SdkPreferences's check with
                // limit 10.
                settings.isReady = SdkPreferences.isExpired(
                    prefs,
                    "adsremotelasttime$suffix",
                    10L
                ).not()
                return settings
            }
        } catch (e: Throwable) {
            ErrorLogger.log(
                e,
                StringBuilder("\n"),
                StringBuilder("Service: Read data from cache"),
                Log.ERROR,
                "CAS.AI"
            )
        }
        return null
    }

    /**
     * The suffix picks the resource, e.g. suffix "_demo" looks for cas_settings_demo in res/raw.
     */
    fun loadRawSettings(context: Context, suffix: String): MediationConfig? {
        var rawId = 0
        return try {
            val resName = "cas_settings$suffix"
            rawId = findRawResourceId(context, resName, context.packageName)
            if (rawId == 0) {
                // With no match in the app package, the lookup retries in the package that owns
                // cas_keep, so a resource declared in that package's R class is found too.
                val keepID = R.raw.cas_keep
                val keepPackage = context.resources.getResourcePackageName(keepID)
                rawId = findRawResourceId(context, resName, keepPackage)
            }
            // Routes the not-found case to the warning branch below instead of the generic error
            // log.
            if (rawId == 0) throw Resources.NotFoundException()
            val json = context.resources.openRawResource(rawId)
                .reader(Charsets.UTF_8).use { it.readText() }
            // Values bundled in the app carry no user- or privacy-specific state, so these fields
            // are reset after parsing whatever the file holds.
            MediationConfig(JSONObject(json)).apply {
                userIp = null
                location = null
                userCountry = null
                privacy = null
                trialAdFreeSec = -1
                collectAnalytics = 4
            }
        } catch (e: Resources.NotFoundException) {
            Log.println(
                Log.WARN,
                "CAS.AI",
                "Service: Settings res/raw/cas_settings$suffix.json not found! In package " + context.packageName
            )
            null
        } catch (e: Throwable) {
            ErrorLogger.log(
                e,
                StringBuilder("\n"),
                StringBuilder("Service: ").append("Failed to read res/raw/cas_settings$suffix.json"),
                Log.WARN,
                "CAS.AI"
            )
            null
        }
    }

    /**
     * Returns 0 when neither lookup finds the name; callers treat 0 as not found.
     */
    fun findRawResourceId(context: Context, resName: String, rPackageName: String): Int {
        return try {
            // Reads the static int field named resName from the generated R$raw class of the given
            // package.
            Class.forName("$rPackageName.R\$raw").getField(resName).getInt(null)
        } catch (e: Throwable) {
            try {
                context.resources.getIdentifier(resName, "raw", rPackageName)
            } catch (e: Throwable) {
                ErrorLogger.log(
                    e,
                    StringBuilder("\n"),
                    StringBuilder("Service: Get raw resources"),
                    Log.ERROR,
                    "CAS.AI"
                )
                0
            }
        }
    }
}
