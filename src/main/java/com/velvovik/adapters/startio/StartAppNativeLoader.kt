/*
 * Loads one native ad for a mediation request and hands the result back to that request. loadAd
 * keeps the request and builds native preferences from the request's floor, unit, test flag and
 * mute setting, the global targeting options and optional image size parameters. It then starts
 * the load with this loader as listener. Each listener method reports on the stored request and
 * clears it, so a later callback finds nothing to report.
 */
package com.velvovik.adapters.startio

import android.util.Log
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.ads.nativead.NativeAdPreferences
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

class StartAppNativeLoader : MediationAdLoaderWork, AdEventListener {

    private var request: MediationNativeAdRequest? = null

    /**
     * Maps a size text to the SDK's size number; any text not listed, such as 300x250, gives 3.
     */
    private fun String.imageSizeId(): Int {
        return when (this) {
            "72x72" -> 0
            "100x100" -> 1
            "150x150" -> 2
            "1200x628" -> 4
            else -> 3
        }
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        val nativeRequest = request.forNativeAd()
        this.request = nativeRequest

        val preferences = NativeAdPreferences()
        if (request.floor > 0.0) {
            preferences.minCpm = request.floor
        }
        preferences.adTag = request.unitId
        preferences.placementId = request.unitLabel
        if (request.isTestRequest) {
            preferences.testMode = true
        }
        if (nativeRequest.isStartVideoMuted) {
            preferences.muteVideo()
        }

        val info = CAS.targetingOptions
        info.keywords?.let {
            preferences.keywords = it.joinToString(",")
        }
        info.location?.let {
            preferences.latitude = it.latitude
            preferences.longitude = it.longitude
        }

        preferences.primaryImageSize = 3
        request.getParameter("native_media_size")?.let {
            // The parameter is read through toString, so a value of 1200x628 sets primaryImageSize
            // to 4.
            preferences.primaryImageSize = it.toString().imageSizeId()
        }

        preferences.secondaryImageSize = 2
        request.getParameter("native_icon_size")?.let {
            preferences.secondaryImageSize = it.toString().imageSizeId()
        }

        val ad = StartAppNativeAd(request.contextService.context)
        ad.preferences = preferences
        ad.loadAd(this)
    }

    override fun onFailedToReceiveAd(ad: Ad?) {
        clearAutoLoadLimits()
        request?.onFailure(ad?.errorMessage.toAdError(ad?.isBelowMinCPM))
        request = null
    }

    override fun onReceiveAd(ad: Ad) {
        // Taking the request and clearing the field first means a repeated callback returns here
        // without reporting twice.
        val request = request ?: return
        this.request = null

        val appAd = ad as StartAppNativeAd
        if (appAd.isBelowMinCPM) {
            Log.w("CAS.AI", request.logTag + ": Loaded ad below floor")
        }
        val nativeAds = appAd.nativeAds
        // Only the first native ad is used; a null or empty list yields no content and a NO_FILL
        // failure.
        val content = nativeAds?.firstOrNull()
            ?.let {
                StartAppNativeContent(it, request.unitId, request.contextService.context)
                    .apply {
                        // The content's price is the request floor, not a value read from the
                        // loaded ad.
                        costPerMille = request.floor
                        revenuePrecision = 2
                    }
            }
        if (content != null) {
            request.onSuccess(content)
        } else {
            request.onFailure(AdError.NO_FILL)
        }
    }
}
