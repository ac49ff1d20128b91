/*
 * Holds the process-wide cross-promotion state and helpers that the banner and screen ads share.
 * It owns the app cache that loadCache restores from a serialized file and that markInstalledApps
 * prunes. It lazily creates one HTTP client. It opens promoted apps through a per-format URL with
 * a Play Store fallback, logs analytics events, and maps numeric failure codes to AdError values
 * for mediation requests.
 */
package com.velvovik.adapters.promo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.velvovik.adapters.promo.views.CrossPromo
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASAnalytics
import com.cleversolutions.ads.AdError
import java.io.File
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal object CrossPromoManager {

    val cache = AppCache()
    var contextService: ContextService? = null

    private var okHttpClient: OkHttpClient? = null

    @JvmField
    var debug = false

    @JvmField
    var skipReferrer = false

    @JvmField
    var extraFlag = false

    /** Set once the adapter has started; campaign flags 0x0004/0x0008 check it. */
    @JvmField
    var initialized = false

    /**
     * Checks that every bit of flag is set: flags 0x000C with flag 0x0004 gives true, and flags
     * 0x0004 with flag 0x000C gives false.
     */
    fun hasFlag(flags: Int, flag: Int): Boolean {
        return flags and flag == flag
    }

    /**
     * Built on first call and reused afterwards, with response caching disabled and a 30-second
     * read and connect timeout.
     */
    fun getHttpClient(): OkHttpClient {
        okHttpClient?.let { return it }

        return OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .cache(null)
            .followRedirects(true)
            .followSslRedirects(true)
            .build().also {
                okHttpClient = it
            }
    }

    /**
     * For example, label "main", a format value of 0 and an empty suffix give "psv_main_B_~0".
     */
    private fun buildPsvKey(label: String, adType: AdFormat, appCache: PromoCache2): String {
        val suffix = when (adType.value) {
            0 -> "_B"
            1 -> "_I"
            2 -> "_R"
            else -> "_U"
        }
        val sub = appCache.suffix.ifEmpty { "~0" }
        return "psv_" + label + suffix + "_" + sub
    }

    fun openCrossPromo(
        context: Context,
        app: PromoCache2,
        label: String,
        adType: AdFormat
    ) {
        // The link opened depends on the format value, and other formats have no direct link.
        val uri = when (adType.value) {
            0 -> app.network
            1 -> app.appId
            2 -> app.placement
            else -> null
        }
        // Falls back to the store when the link is empty or openUrl fails to start an activity.
        val opened = !uri.isNullOrEmpty() && openUrl(context, uri)

        if (!opened)
            // The alias is passed as the store id.
            openMarket(context, app.alias, buildPsvKey(label, adType, app))
    }

    private fun openMarket(context: Context, id: String, medium: String?) {
        val campaign = context.applicationContext.packageName
        val referrer = StringBuilder(id)
        // For id "com.a", medium "psv_x_B_~0" and host package "com.h", this yields
        // "com.a&referrer=utm_source%3DPSVTargetAd%26utm_medium%3Dpsv_x_B_~0%26utm_campaign%3Dcom.h".
        // The separators are percent-encoded so they stay inside the referrer value.
        if (!CrossPromoManager.skipReferrer) {
            referrer.append("&referrer=utm_source%3DPSVTargetAd")
            if (!medium.isNullOrEmpty())
                referrer.append("%26utm_medium%3D").append(medium)

            if (!campaign.isNullOrEmpty())
                referrer.append("%26utm_campaign%3D").append(campaign)
        }

        val idQuery = referrer.toString()
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + idQuery)
                ).apply {
                    // Android needs NEW_TASK when an activity is started from a context that is
                    // not an Activity.
                    if (context !is Activity)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
                null
            )
        } catch (notFound: ActivityNotFoundException) {
            // Used when no app handles the market scheme. The same query is sent to the web store
            // page.
            openUrl(context, "https://play.google.com/store/apps/details?id=$idQuery")
        }
    }

    private fun openUrl(context: Context, url: String): Boolean {
        return try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(if (url.startsWith("http")) url else "https://$url")
                ).apply {
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                },
                null
            )
            true
        } catch (t: Throwable) {
            Log.e("CAS.AI-P", "Catched ", t)
            false
        }
    }

    /**
     * Any exception other than the one getPackageInfo throws for an unknown package yields false.
     */
    fun isAppInstalled(bundle: String): Boolean {
        return try {
            val packageManager = contextService?.contextOrNull?.packageManager
                ?: return false
            // An absent package throws here; the intent query below still runs.
            if (runCatching { packageManager.getPackageInfo(bundle, 0) }.getOrNull() != null)
                return true

            // The second check runs only on API 29 and above. It matches an activity of that
            // package declaring the CrossPromo action and its class name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val intent = Intent("com.cleversolutions.ads.CrossPromo")
                intent.addCategory(Intent.CATEGORY_INFO)
                intent.component = ComponentName(bundle, CrossPromo::class.java.name)
                for (info in packageManager.queryIntentActivities(intent, 0)) {
                    if (info.activityInfo?.packageName == bundle)
                        return true
                }
            }
            false
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Marks cached apps that are already on the device with resetWithCode(-2). It finds them first
     * through the CrossPromo intent query and then through a package lookup of the others.
     */
    private fun markInstalledApps(list: ArrayList<PromoCache2>) {
        if (list.isEmpty()) return
        val packageManager = contextService?.contextOrNull?.packageManager
            ?: return

        //Query available apps that declare the CrossPromo intent action
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val intent = Intent("com.cleversolutions.ads.CrossPromo")
                intent.addCategory(Intent.CATEGORY_INFO)
                for (info in packageManager.queryIntentActivities(intent, 0)) {
                    val bundle = info.activityInfo?.packageName
                        ?: continue

                    for (item in list) {
                        if (bundle == item.alias) {
                            if (debug) Log.d("CAS.AI-P", "App already installed and skipped: ${item.alias}${item.suffix}")
                            item.resetWithCode(-2)
                            // One installed package can match only the first cached item with that
                            // alias.
                            break
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Log.e("CAS.AI-P", "Catched Query intent activities failed", t)
        }


        //Check the remaining apps by package name
        for (item in list) {
            if (item.isAlreadyInstalled()) continue
            try {
                // Success means the package is installed, and a lookup failure means it is not, so
                // that failure is ignored on purpose.
                packageManager.getPackageInfo(item.alias, 0)
                if (debug) Log.d("CAS.AI-P", "App already installed and skipped: ${item.alias}${item.suffix}")
                item.resetWithCode(-2)
            } catch (ignore: Throwable) {
            }
        }
    }

    fun loadCache() {
        // The cache is read only while it is empty, so repeated initialization keeps the in-memory
        // state.
        if (cache.apps.isNotEmpty()) {
            if (debug) Log.d("CAS.AI-P", "You call initialization when sdk ready")
            return
        }

        val location = contextService?.contextOrNull?.cacheDir
            ?: return

        val cacheFile = File(location, "TargetAdCacheMeta")
        if (!cacheFile.exists())
            return

        try {
            val list = cacheFile.inputStream().use { inputStream ->
                (ObjectInputStream(inputStream).readObject() as? ArrayList<*>)
                    ?.filterIsInstanceTo(ArrayList<PromoCache2>())
            }
            if (list == null) return
            for (item in list) {
                item.age++
                item.isActive = true
                // Each load ages an entry by one. A stored age of 3 becomes 4 and the entry is
                // deleted, while a stored age of 2 becomes 3 and the entry is kept.
                if (item.age > 3) {
                    item.deleteExpired()
                } else {
                    if (item.isAlreadyInstalled())
                        item.setState(0)

                    if (debug) Log.d("CAS.AI-P", "Read cache of ${item.alias}${item.suffix}")
                }
            }
            markInstalledApps(list)

            cache.apps = list
        } catch (ex: InvalidClassException) {
            Log.e("CAS.AI-P", "Load local data " + ex.localizedMessage)
        } catch (t: Throwable) {
            Log.e("CAS.AI-P", "Catched load local data", t)
            cacheFile.delete()
        }
    }

    fun logCrossPromoEvent(
        modelName: String,
        type: String,
        state: String,
        content: String?
    ) {
        val params = Bundle()
        params.putString("model", modelName)
        params.putString("ad", type)
        params.putString("state", state)
        // Content is left out of the event when it is null or empty.
        if (!content.isNullOrEmpty())
            params.putString("content", content)

        CASAnalytics.logAdSource(
            13,
            CASAnalytics.eventNameForCrossPromo,
            params
        )
    }

    fun notifyRequestFailed(
        request: MediationAdUnitRequest,
        code: Int,
        message: String?,
        isBidStage: Boolean
    ) {
        // Codes 3 and 7 become NO_FILL. Code 6 becomes NO_FILL only at the bid stage, and
        // otherwise a code-0 error with the message. An unknown code such as 9 with message
        // "timeout" gives AdError(0, "9 timeout").
        request.onFailure(
            when (code) {
                0 -> AdError(0, message)
                2 -> AdError.NO_CONNECTION
                3, 7 -> AdError.NO_FILL
                4 -> AdError.EXPIRED
                5 -> AdError(0, message)
                6 -> if (isBidStage) {
                    AdError.NO_FILL
                } else {
                    AdError(0, message)
                }
                8 -> AdError.REACHED_CAP
                else -> AdError(0, "$code $message")
            }
        )
    }
}
