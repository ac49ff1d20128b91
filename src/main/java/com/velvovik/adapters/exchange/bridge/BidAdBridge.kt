/*
 * Runs an exchange bid for one placement and, if it wins the mediation auction, builds a banner or
 * interstitial bridge to render it. loadAd turns the mediation request into adConfig (floor, sizes
 * or fullscreen type, device ids) and starts a BidController with this as listener. onResponse
 * checks the bid and reports its price and markup to the pending bid request. Later, loadAdContent
 * fills the auction macros, sends the win notice and passes the stored bid to a new UI bridge on
 * the main thread, while noticeLoss sends the loss notice. request and bid carry state across
 * these calls, so loadAd has to run first.
 */
package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.AdSize
import com.velvovik.adapters.exchange.AdSizeList
import com.velvovik.adapters.exchange.AppStoreUtils
import com.velvovik.adapters.exchange.api.data.AdType
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.BannerView
import com.velvovik.adapters.exchange.api.rendering.InterstitialView
import com.velvovik.adapters.exchange.configuration.AdConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse
import com.velvovik.adapters.exchange.rendering.models.AdPlacementType
import com.velvovik.adapters.exchange.rendering.models.ScreenMode
import com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests.BidRequestParams
import com.velvovik.adapters.exchange.rendering.networking.NetworkListener
import com.velvovik.adapters.exchange.rendering.networking.response.NetworkResponse
import com.velvovik.adapters.exchange.rendering.networking.modelcontrollers.BidController
import com.velvovik.adapters.exchange.rendering.networking.parameters.BidParams
import com.velvovik.adapters.exchange.rendering.utils.helpers.DeviceIds
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class BidAdBridge(
    private val format: AdFormat,
    placementID: String
) : MediationAdBase(8, placementID), MediationAdBid,
    MediationAdLoaderWork, NetworkListener {

    /**
     * This config is changed by loadAd, applyBidParams and loadAdContent, and is then passed to
     * the UI bridge.
     */
    private val adConfig = AdConfig().apply {
        setPlacementId(placementID)
    }
    /**
     * This is cleared after success is reported, so a repeated callback cannot report the same
     * load again.
     */
    private var request: MediationAdUnitRequest? = null
    private var baseAd: MediationAdBase? = null
    private var controller: BidController? = null
    private var bid: BidResponse? = null
    private var bidResponseText: String? = null

    /**
     * Network failures and parse errors from onResponse both end here.
     */
    override fun onFailure(message: String?, code: Long) {
        request?.onFailure(BridgeUtils.toAdError(message))
        request = null
    }

    override fun onError(e: Exception, code: Long) {
        // Only the message is forwarded; the network code is dropped.
        onFailure(e.message, 0L)
    }

    override fun onResponse(response: NetworkResponse) {
        // The response is ignored when no bid request is pending, for example after a result was
        // already reported.
        val request = request as? MediationAdBidRequest ?: return
        val bid = BidResponse(response.body, adConfig)

        if (bid.hasError()) {
            onFailure(bid.errorMessage(), 0L)
            return
        }

        // Parameters from the response are merged into adConfig before the winner is read.
        applyBidParams(bid)
        val rtbLine = bid.winningBid()
        if (rtbLine == null) {
            request.onFailure(AdError.NO_FILL)
            return
        }

        // An empty currency is accepted like "USD". For example, "EUR" is rejected, while "" or
        // "USD" passes.
        if (bid.currency().isNotEmpty() && bid.currency() != "USD") {
            request.onFailure(AdError(0, "Invalid Bid currency: " + bid.currency()))
            return
        }
        this.bid = bid
        costPerMille = rtbLine.price()
        revenuePrecision = 1
        // The winning markup becomes the value that getBidResponse returns.
        setBidResponse(rtbLine.adMarkup())
        creativeId = rtbLine.creativeId()
        // Cleared before onSuccess so that a later onFailure cannot also report this request.
        this.request = null
        request.onSuccess(this)
    }

    private fun applyBidParams(bid: BidResponse) {
        BidRequestParams.combine(bid.requestParams(), adConfig).also {
            it.applyTo(adConfig)
            bid.setRequestParams(it)
        }
    }

    fun setBidResponse(response: String?) {
        bidResponseText = response
    }

    override fun destroy() {
        super.destroy()
        bid = null
        baseAd = null
    }

    override fun getFormat(): AdFormat {
        return format
    }

    override fun getBidResponse(): String? = bidResponseText

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        // The mediation floor becomes the exchange minimum price.
        adConfig.setMinimumPrice(request.floor.toFloat())
        if (request.format.isAdView) {
            val bannerRequest = request.forBannerAd()
            val adSizes = ArrayList<AdSize>()
            adSizes.add(
                when (bannerRequest.adSizeId) {
                    1 -> AdSize(728, 90)
                    2 -> AdSize(300, 250)
                    else -> AdSize(320, 50)
                }
            )
            bannerRequest.adSize.let {
                // An adaptive or inline request adds its own size as a second entry. For example,
                // an adaptive 360x60 request sends both 320x50 and 360x60.
                if (it.isAdaptive || it.isInline) {
                    adSizes += AdSize(it.width, it.height)
                }
            }

            val adSizeList = AdSizeList()
            adSizeList.setSizes(adSizes)
            adConfig.setAdType(AdType.BANNER)
            adConfig.setAdSizes(adSizeList)
        } else {
            // Value 2 sets up a rewarded VAST ad and value 1 an interstitial. Any other
            // full-screen format value throws NotImplementedError out of loadAd.
            when (request.format.value) {
                2 -> {
                    adConfig.setAdType(AdType.VAST)
                    adConfig.setRewarded(true)
                }
                1 -> {
                    adConfig.addAdType(AdType.INTERSTITIAL)
                }
                else -> throw NotImplementedError()
            }
            adConfig.setScreenMode(ScreenMode.FULLSCREEN)
            adConfig.setPlacementType(AdPlacementType.INTERSTITIAL)
            adConfig.setMuted(CAS.settings.mutedAdSounds)
        }
        request.targeting.appStoreUrl?.let {
            AppStoreUtils.setAppStoreUrl(it)
        }
        DeviceIds.setAdvertisingId(request.targeting.advertId)
        // Only the value 1 counts as limited tracking; any other value sets false.
        DeviceIds.setLimitAdTracking(request.targeting.advertLimitTracking == 1)

        // The result comes back asynchronously through onResponse, onFailure or onError.
        val controller = BidController(adConfig, BidParams(), this)
        controller.load()
        this.controller = controller
    }

    @Throws(ExchangeException::class)
    override fun loadAdContent(
        builder: MediationLoadAdBuilder,
        secondPrice: Double,
        winnerNetworkId: Int
    ) {
        val bid = bid
        val rtbLine = bid?.winningBid()
        val request = builder.build()
        // The load fails when no bid was stored, or when destroy has already cleared it.
        if (bid == null || rtbLine == null) {
            builder.build().onFailure(AdError(0, "Bid response is lost"))
            return
        }

        // Substitute auction macros in the ad markup and notice URLs
        rtbLine.adMarkup()?.let { adMarkup ->
            rtbLine.setAdMarkup(
                BridgeUtils.replaceMacros(adMarkup, bid, rtbLine, 0, costPerMille, secondPrice)
            )
        }
        // The tracking URL is replaced with its macro-filled form, or set to null when the bid has
        // none.
        adConfig.setTrackingUrl(rtbLine.trackingUrl()?.let { trackingUrl ->
            BridgeUtils.replaceMacros(trackingUrl, bid, rtbLine, 0, costPerMille, secondPrice)
        })
        // The win notice goes out before the UI load starts.
        rtbLine.winUrl()?.let { winUrl ->
            BridgeUtils.sendNotice(winUrl, bid, rtbLine, 0, costPerMille, secondPrice)
        }
        val context = request.contextService.context
        val uiLoader: MediationAdLoaderUI
        val adBridge: MediationAdBase
        // The UI bridge copies the price, precision and creative id, so its revenue data matches
        // this bid.
        if (format.isAdView) {
            val bannerBridge = BannerAdBridge(unitId, BannerView(context, adConfig), bid)
            uiLoader = bannerBridge
            adBridge = bannerBridge
        } else {
            val interstitialBridge = InterstitialAdBridge(unitId, InterstitialView(context), bid, adConfig)
            uiLoader = interstitialBridge
            adBridge = interstitialBridge
        }
        adBridge.costPerMille = costPerMille
        adBridge.revenuePrecision = revenuePrecision
        adBridge.creativeId = creativeId
        baseAd = adBridge
        // loadAdUI is posted to the main thread.
        CASHandler.main {
            loadUiSafely(uiLoader, request)
        }
    }

    override fun noticeLoss(reason: Int, price: Double, winnerNetworkId: Int) {
        // A loss notice is sent only when the stored bid, its winning line and a loss URL all
        // exist. The winner's price and the reason fill the macros.
        val bidResponse = bid ?: return
        val rtbLine = bidResponse.winningBid() ?: return
        val lossUrl = rtbLine.lossUrl() ?: return
        BridgeUtils.sendNotice(lossUrl, bidResponse, rtbLine, reason, costPerMille, price)
    }

    companion object {
        /**
         * Any throwable from the UI load becomes a request failure carrying its text, instead of
         * escaping the posted task.
         */
        private fun loadUiSafely(loader: MediationAdLoaderUI, request: MediationAdUnitRequest) {
            try {
                loader.loadAdUI(request)
            } catch (t: Throwable) {
                request.onFailure(AdError(0, t.toString()))
            }
        }
    }
}
