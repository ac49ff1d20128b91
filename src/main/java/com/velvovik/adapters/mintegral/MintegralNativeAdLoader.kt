/*
 * Loads one Mintegral native ad and wraps it in MintegralNativeAdContent for the mediation layer.
 * Callers use loadNativeAd or loadBidNativeAd, which store the request and start the matching
 * handler with this object as its listener. onAdLoaded or onAdLoadError then resolves the request
 * once and clears it. After success the loader keeps the content, because SDK click and impression
 * events arrive here rather than on the content and must be forwarded to the content's callback.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener

internal class MintegralNativeAdLoader(
    private val unitId: String
) : MediationAdLoader, NativeListener.NativeAdListener {

    private var request: MediationNativeAdRequest? = null
    private var nativeHandler: MBNativeHandler? = null
    private var bidHandler: MBBidNativeHandler? = null
    private var content: MintegralNativeAdContent? = null

    override fun onAdLoaded(list: List<*>?, type: Int) {
        // A null request means the result was already delivered, so duplicate load callbacks are
        // dropped.
        val request = request ?: return
        this.request = null
        // A null or empty list is reported as NO_FILL; otherwise only the first element is used,
        // cast to Campaign.
        if (!list.isNullOrEmpty()) {
            val content = MintegralNativeAdContent(
                list[0] as Campaign,
                nativeHandler,
                bidHandler,
                null,
                unitId,
                request.isStartVideoMuted
            )
            content.setCostPerMille(request.floor)
            this.content = content
            // After a single load call only the handler created by that method is non-null, so one
            // of these blocks sets the creative id and precision: 1 for bid loads, 2 for regular
            // loads.
            bidHandler?.let {
                content.setCreativeId(it.creativeIdWithUnitId)
                content.setRevenuePrecision(1)
            }
            nativeHandler?.let {
                content.setCreativeId(it.creativeIdWithUnitId)
                content.setRevenuePrecision(2)
            }
            request.onSuccess(content)
        } else {
            request.onFailure(AdError.NO_FILL)
        }
    }

    override fun onAdFramesLoaded(list: List<*>?) {
    }

    override fun onAdLoadError(message: String?) {
        this.request?.onFailure(message.toAdError())
        this.request = null
    }

    override fun onAdClick(campaign: Campaign?) {
        val content = content
        if (content != null) {
            content.callback?.onAdClicked(content)
        }
    }

    override fun onLoggingImpression(type: Int) {
        val content = content
        if (content != null) {
            content.callback?.onAdImpression(content)
        }
    }

    fun loadNativeAd(request: MediationNativeAdRequest, placementId: String?) {
        this.request = request
        // Takes the SDK's native properties for this placement and unit, with ad_num set to 1 and
        // videoSupport enabled; the handler is built on the application context.
        val handler = MBNativeHandler(
            MBNativeHandler.getNativeProperties(placementId, unitId).apply {
                put("ad_num", 1)
                put("videoSupport", true)
            },
            request.contextService.application
        )
        this.nativeHandler = handler
        request.applyWatermark(handler)
        handler.setAdListener(this)
        handler.load()
    }

    fun loadBidNativeAd(request: MediationNativeAdRequest, placementId: String?) {
        this.request = request
        val handler = MBBidNativeHandler(
            MBBidNativeHandler.getNativeProperties(placementId, unitId).apply {
                put("ad_num", 1)
                put("videoSupport", true)
            },
            request.contextService.application
        )
        this.bidHandler = handler
        request.applyWatermark(handler)
        handler.setAdListener(this)
        handler.bidLoad(request.bidResponse)
    }
}
