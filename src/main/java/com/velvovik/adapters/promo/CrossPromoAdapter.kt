package com.velvovik.adapters.promo

import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import org.json.JSONArray
import org.json.JSONObject
import kotlin.reflect.KClass

/**
 * Adapter of the SDK's own cross-promotion network (id 13, PSVTarget). It reads the campaign
 * cache of the last run and the campaigns of the network's settings ("apps": objects named by
 * the AdTarget fields, and "counters" per format: banner, interstitial, rewarded, counted down at
 * each show of a unit naming the app; such a unit is capped once the count is below 0, so 0 still
 * allows one show, and a format without one is off). A unit's label names the app it promotes
 * ("alias+suffix"); "any" and the Endless unit rotate over all campaigns.
 */
class CrossPromoAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = CAS.getSDKVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(13) ?: ""

    override fun getNetworkClass(): KClass<*> = CrossPromoManager::class

    override fun initAds(request: MediationInitAdRequest) {
        CrossPromoManager.contextService = request.contextService
        CrossPromoManager.debug = CAS.settings.debugMode
        CrossPromoManager.loadCache()
        val apps = request.getParameter("apps") as? JSONArray
        if (apps != null) {
            for (i in 0..<apps.length()) {
                apps.optJSONObject(i)?.let { readCampaign(it) }
            }
        }
        CrossPromoManager.initialized = true
        request.onSuccess()
    }

    /**
     * A campaign already in the cache keeps its creatives and counters; its links and texts
     * follow the settings, and it ages again from 0.
     */
    private fun readCampaign(json: JSONObject) {
        val alias = json.optString("alias")
        if (alias.isEmpty()) return
        val suffix = json.optString("suffix")
        val apps = CrossPromoManager.cache.apps
        val app = apps.find { it.alias == alias && it.suffix == suffix } ?: PromoCache2(alias, suffix).also {
            val counters = json.optJSONArray("counters")
            for (format in it.counters.indices) {
                it.counters[format] = (counters?.optInt(format, Short.MIN_VALUE.toInt()) ?: Short.MIN_VALUE.toInt()).toShort()
            }
            if (CrossPromoManager.isAppInstalled(alias)) it.resetWithCode(-2)
            apps.add(it)
        }
        app.age = 0
        app.appId = json.optString("appId")
        app.bannerId = json.optString("bannerId")
        app.interstitialId = json.optString("interstitialId")
        app.rewardedId = json.optString("rewardedId")
        app.network = json.optString("network")
        app.placement = json.optString("placement")
        app.title = json.optString("title")
        app.description = json.optString("description")
        app.failCount = json.optInt("failCount")
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader =
        CrossPromoBannerAd(kitOf(request), request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader =
        CrossPromoScreenAd(kitOf(request), request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        CrossPromoScreenAd(kitOf(request), request)

    private fun kitOf(request: MediationAdUnitRequest): AdTarget {
        val label = request.unitId
        if (label == "any" || label == "Endless") return AdTarget.anyTarget
        val plus = label.indexOf('+')
        return if (plus < 0) AdTarget(label, "") else AdTarget(label.substring(0, plus), label.substring(plus))
    }
}
