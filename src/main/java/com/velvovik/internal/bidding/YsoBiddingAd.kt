/*
 * Runs one bidder in an auction against an HTTP bid endpoint: it gets a signal from the adapter,
 * asks for a bid through requestBid, parses the JSON reply into a BidResponse and, if the bid
 * wins, loads the ad content with the bid markup. The order is startAuction → initAdapter →
 * onSignalAdSuccess → fetchBid → onReceiveHttpResponse, followed by loadAdContent → startLoad, or
 * by noticeLoss. bidResponse, auctionId, signalData and expiryTime describe the current bid;
 * releaseAd clears them, after which isAdCached, startLoad and noticeLoss treat the unit as empty.
 * Win, loss and billing notices are sent as HTTP requests built by buildRequest.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.content.AdRenderException
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.content.wrapper.OnceRunnable
import com.velvovik.internal.services.ActionTask
import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.ResponseListener
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * endpoint is the URL handed to requestBid; if it is empty, startAuction fails the auction at
 * once.
 */
internal abstract class YsoBiddingAd(
    data: MediationInfo,
    request: AdRequestData,
    @JvmField val endpoint: String
) : BidUnit(data, request), MediationAdSignalCallback, ResponseListener {

    @JvmField
    var bidResponse: BidResponse? = null
    @JvmField
    var auctionId: String = ""
    @JvmField
    var signalData = ""

    @JvmField
    val responseHolder = WeakHolder(null)

    override fun getBidResponse(): String? {
        // A bid with null or empty adm counts as no bid; isAdCached, isExpired and
        // onReceiveHttpResponse all rely on this.
        val bidResponse = bidResponse ?: return null
        val adm = bidResponse.adm
        if (adm.isNullOrEmpty()) return null
        return adm
    }

    final override fun getCreativeId(): String? {
        return bidResponse?.creativeID
    }

    final override fun getExpiresCallback(): MediationAdExpiresCallback? {
        // Yields null when no callback is set or the callback has been garbage collected.
        return responseHolder.reference?.get() as MediationAdExpiresCallback?
    }

    final override fun getFormat(): AdFormat {
        return request.format
    }

    /**
     * An expiryTime of 0 means no expiry. Returns false while busy. An expired bid notifies the
     * expiry callback and is reported lost with reason 102.
     */
    final override fun isAdCached(): Boolean {
        if (getBidResponse() != null && !isBusy()) {
            val creationTime = expiryTime
            if (creationTime == 0L || creationTime > System.currentTimeMillis()) {
                return true
            }

            try {// Notice ad is expired
                getExpiresCallback()?.onAdExpired(this)
            } catch (e: Throwable) {
                val builder = StringBuilder().append(logTag).append(": Expire")
                ErrorLogger.log(e, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
            }
            // Report the expired bid as lost
            noticeLoss(102, 0.0, 33)
        }
        return false
    }

    /**
     * Unlike isAdCached, an expiryTime of 0 counts as expired here, and a time equal to now does
     * not.
     */
    final override fun isExpired(): Boolean {
        if (getBidResponse() != null) {
            val creationTime = expiryTime
            if (creationTime != 0L && creationTime >= System.currentTimeMillis()) return false
        }

        return true
    }

    final override fun loadAdContent(
        request: MediationLoadAdBuilder,
        clearingPrice: Double,
        networkId: Int
    ) {
        // bidPrice only rises to the clearing price, and it records the network that set that
        // price; for example, a bid of 1.2 against a clearing price of 1.5 gives bidPrice 1.5.
        if (this.bidPrice < clearingPrice) {
            this.bidPrice = clearingPrice
            this.winnerNetworkId = networkId
        }
        val cacheRequest = request.build() as AdRequestData
        startLoad(cacheRequest)
    }

    final override fun noticeLoss(reason: Int, price: Double, winnerNetworkId: Int) {
        val bidResponse = bidResponse ?: return
        // While busy, the bid is kept, so a loss notice cannot release an ad that is in use.
        if (isBusy()) {
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Operation Notice Loss not applied")
            return
        }

        if (CAS.settings.debugMode)
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag: Loss notice reason $reason, won ${AdNetwork.getDisplayName(winnerNetworkId)}" +
                        ":\$${ServiceLocator.formatForPrice.format(price)}"
            )

        // The loss URL carries the reason and price; if it is null, no notice is sent, but the ad
        // is still released.
        val lossUrl = bidResponse.createLossNoticeUrl(reason, price)
        if (lossUrl != null) {
            ActionTask(buildRequest(lossUrl), null).execute()
        }
        releaseAd()
    }

    final override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        currentAd = null
    }

    final override fun startAuction(
        mainRequest: AdRequestData,
        auctionId: String,
        bidFloor: Double
    ) {
        // Resets the state of the previous auction before the endpoint check, so a failed check
        // leaves no stale bid behind.
        request.loader = null
        bidResponse = null
        signalData = ""
        status = 10
        if (endpoint.isEmpty()) {
            onAdLoadFailure(request, AdError(10, "Endpoint not set"))
            return
        }
        request.floor = bidFloor
        this.auctionId = auctionId

        request.applyRequest(mainRequest)
        // Stored weakly, so the request does not keep this unit alive.
        request.signalHolder.reference = WeakReference(this)
        request.initAdapter()
    }

    final override fun onSignalAdSuccess(signalData: String) {
        this.signalData = signalData
        request.loadCallback = this
        request.startTime = System.currentTimeMillis()
        // Cancels any pending job before posting the request to CASHandler with 10000, so only one
        // job stays scheduled for it.
        request.cancelJob()
        CASHandler.post(10000, request)
        // fetchBid is handed to CASHandler.postIO; anything requestBid throws comes back as a load
        // failure on request.
        CASHandler.postIO { fetchBid(this) }
    }

    final override fun onSignalAdFailure(error: AdError) {
        onAdLoadFailure(request, error)
    }

    final override fun onReceiveHttpResponse(response: HttpResponse) {
        // Known status codes are checked before response.error; for example, 204 (no content)
        // becomes NO_FILL.
        when (response.statusCode) {
            204 -> return request.onAdLoadFailure(request, AdError.NO_FILL)
            400 -> return request.onAdLoadFailure(request, AdError(10, "Invalid Bid request"))
            404 -> return request.onAdLoadFailure(request, AdError(10, "Invalid endpoint response 404"))
        }
        if (response.error != null) {
            return request.onAdLoadFailure(request, AdError(9, response.error.toString()))
        }
        try {
            val body = response.body
            if (body == null || body.isEmpty()) {
                if (CAS.settings.debugMode)
                    Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Bid Response with empty json body")
                return request.onAdLoadFailure(request, AdError.NO_FILL)
            }
            val jsonText = String(body)
            val json = JSONObject(jsonText)
            val bid = CoreHelpers.parseBidResponse(json, auctionId)
            // A null bid means no usable bid for this auctionId; the failure message is then taken
            // from the same JSON.
            if (bid == null) {
                val error = CoreHelpers.extractError(json)
                return request.onAdLoadFailure(request, AdError(0, error))
            }
            bidResponse = bid
            val actualPrice = bid.price
            // The floor is overwritten with the bid price, which startLoad later uses for the win
            // notice log and as the fallback clearing price.
            request.floor = actualPrice
            if (actualPrice <= 0.0) {
                // A price of zero or less fails with 9, and a bid without markup fails with 7.
                failBid(9)
            } else if (getBidResponse().isNullOrEmpty()) {
                failBid(7)
            } else {
                // The bid stays valid for 300000 ms (five minutes) from receipt; isAdCached and
                // isExpired compare the time against this value.
                expiryTime = System.currentTimeMillis() + 300000
                request.onAdLoadSuccess(request, this)
            }
        } catch (e: Throwable) {
            // JSON errors and any other Throwable are reported as a render failure instead of
            // being rethrown.
            request.onAdLoadFailure(request, AdRenderException("Parse bid response failed", e))
        }
    }

    @Throws(JSONException::class)
    abstract fun requestBid(endpoint: String)

    final override fun getRevenuePrecision(): Int = 1

    final override fun setExpiresCallback(callback: MediationAdExpiresCallback?) {
        // Passing null clears the stored callback.
        responseHolder.reference = if (callback != null) WeakReference(callback) else null
    }

    final override fun startLoad(mainRequest: AdRequestData) {
        val bidResponse = bidResponse
        // A busy unit or a missing bid fails only the caller's request and leaves this unit's
        // state untouched.
        if (isBusy() || bidResponse == null) {
            mainRequest.onAdLoadFailure(
                mainRequest,
                AdError(
                    0,
                    "${networkInfo.identifier} Operation Load ad Content not applied"
                )
            )
        } else {
            status = 10

            // A bidPrice below 0.0001 counts as unset and falls back to 80% of the floor, which is
            // by then the bid price; for example, a bid of 2.0 gives a clearing price of 1.6.
            if (bidPrice < 0.0001) {
                bidPrice = request.floor * 0.8
            }

            val settings = CAS.settings
            if (settings.debugMode)
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "$logTag: Won notice \$${ServiceLocator.formatForPrice.format(request.floor)}" +
                            ", clearing price \$${ServiceLocator.formatForPrice.format(bidPrice)}" +
                            " from ${AdNetwork.getDisplayName(winnerNetworkId)}"
                )

            // The win notice and the billing URL both use the clearing price bidPrice, not the bid
            // price.
            val winNoticeUrl = bidResponse.createWinNoticeUrl(bidPrice)
            if (winNoticeUrl != null) {
                ActionTask(buildRequest(winNoticeUrl), null).execute()
            }
            request.applyRequest(mainRequest)
            val loadRequest = request.cloneRequest()
            // The markup is copied into loadRequest here, before releaseAd below clears
            // bidResponse.
            loadRequest.bidResponse = getBidResponse()
            val billingUrl = bidResponse.createBillingUrl(bidPrice)
            if (billingUrl != null) {
                if (settings.debugMode)
                    Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Create billing url: $billingUrl")

                // The billing notice is not sent here; it is attached to loadRequest under
                // cas_bid_bill, wrapped in OnceRunnable, for whatever reads that parameter to run.
                val runAction = OnceRunnable(ActionTask(buildRequest(billingUrl), null))
                loadRequest.setParameter("cas_bid_bill", runAction)
            }
            // Results of the content load go to the caller's mainRequest, not to this unit's
            // request.
            loadRequest.loadCallback = mainRequest
            loadRequest.initAdapter()
            loadRequest.cancelJob()
            CASHandler.post(10000, loadRequest)
            // Once handed off, the bid is cleared, so a second startLoad fails with "not
            // applied".
            releaseAd()
        }
    }

    final override fun releaseAd() {
        // With expiryTime at 0 and no bidResponse, isAdCached returns false and isExpired returns
        // true.
        expiryTime = 0
        auctionId = ""
        signalData = ""
        bidResponse = null
        super.releaseAd()
    }

    companion object {

        @JvmStatic
        fun buildRequest(url: String): Request.Builder {
            // Every notice request carries the OpenRTB version 2.5 and the SDK version in
            // User-Agent; the device user agent and country code are added only when they are
            // known.
            val builder = Request.Builder().url(url).apply {
                header("x-openrtb-version", "2.5")
                header("User-Agent", "CAS/${CAS.getSDKVersion()}")
            }
            ServiceLocator.deviceInfo.userAgent?.let {
                builder.addHeader("X-Device-User-Agent", it)
            }
            ServiceLocator.geoInfo.countryCode?.let {
                builder.addHeader("X-Country-Code", it)
            }
            return builder
        }

        private fun fetchBid(bid: YsoBiddingAd) {
            try {
                bid.requestBid(bid.endpoint)
            } catch (e: Throwable) {
                val request = bid.request
                request.onAdLoadFailure(request, AdRenderException("Fetch bid failed", e))
            }
        }

    }
}
