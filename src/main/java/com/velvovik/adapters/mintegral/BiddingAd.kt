/*
 * Requests a header bid from the bidding SDK for one ad format and reports the outcome to the
 * mediation bid request. loadAd stores the request and application context, then builds banner,
 * splash or plain bid params and starts the bid with this object as listener. onSuccessed or
 * onFailed completes the stored request once and then clears it. The winning response is kept
 * until loadAdContent sends a win notice and loads the real ad, or noticeLoss sends a loss notice.
 * Both clear it, so only the first of those calls sends a notice.
 */
package com.velvovik.adapters.mintegral

import android.content.Context

import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class BiddingAd(
    private val format: AdFormat,
    unitId: String,
    private val placementId: String?,
) : MediationAdBase(23, unitId), MediationAdBid, MediationAdLoaderWork,
    BidListennning {

    override fun getBidResponse(): String? = response?.bidToken

    override fun getFormat(): AdFormat = format

    private var context: Context? = null
    private var response: BidResponsed? = null
    private var bidRequest: MediationAdBidRequest? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        // Requires a bid request; any other MediationAdUnitRequest makes this cast throw.
        bidRequest = request as MediationAdBidRequest
        context = request.contextService.application

        // The floor is sent as text with at most two decimals: 1.2345 gives "1.23". A zero or
        // negative floor gives "0". The English symbols keep "." as the separator in locales that
        // write ",".
        val floor = if (request.floor > 0.0)
            DecimalFormat(
                "#.##",
                DecimalFormatSymbols.getInstance(Locale.ENGLISH)
            ).format(request.floor)
        else "0"

        val bidManager = when {
            getFormat().isAdView -> {
                // Banner bids carry the requested ad size, so the bid matches the slot dimensions.
                val adSize = request.forBannerAd().adSize
                BidManager(
                    BannerBidRequestParams(
                        placementId,
                        unitId,
                        floor,
                        adSize.width,
                        adSize.height
                    )
                )
            }
            getFormat() == AdFormat.APP_OPEN -> BidManager(
                SplashBidRequestParams(
                    placementId,
                    unitId,
                    floor
                )
            )
            else -> BidManager(
                placementId,
                unitId,
                floor
            )
        }
        // The listener is registered before bid() so the result callbacks reach this object.
        bidManager.setBidListener(this)
        bidManager.bid()
    }

    // Bidding
    override fun loadAdContent(builder: MediationLoadAdBuilder, cost: Double, winnerNetworkId: Int) {
        // If a loss notice already cleared the response, no win notice is sent, but the ad load
        // still runs.
        response?.sendWinNotice(context)
        builder
            .setUnitId("unit", unitId)
            .setUnitId("placement", placementId ?: "")
            .buildAndLoadAd(context)
        // Clearing prevents a second win or loss notice for the same bid.
        response = null
    }

    override fun noticeLoss(reason: Int, winnerPrice: Double, winnerNetworkId: Int) {
        // Reason 2 is a bid timeout
        val bidCode = if (reason == 2)
            // Every other loss reason is reported as being outbid.
            BidLossCode.bidTimeOut() else
            BidLossCode.bidPriceNotHighest()
        response?.sendLossNotice(context, bidCode)
        response = null
    }

    override fun onFailed(errorMsg: String?) {
        // toAdError maps the SDK message; a null message becomes NO_FILL.
        bidRequest?.onFailure(toAdError(errorMsg))
        bidRequest = null
    }

    override fun onSuccessed(bidResponsed: BidResponsed?) {
        // Returns quietly when the request was already completed, so duplicate or late callbacks
        // are ignored.
        val request = bidRequest ?: return
        bidRequest = null
        if (bidResponsed == null) {
            request.onFailure(AdError(0, "Loaded null bid response"))
            return
        }
        response = bidResponsed
        // The SDK price is text; "0.85" gives 0.85, and unparsable text gives 0.0 rather than
        // failing the bid.
        setCostPerMille(try {
            bidResponsed.price.toDouble()
        } catch (_: Throwable) {
            0.0
        })
        // Only the extended response type exposes a creative id.
        if (bidResponsed is BidResponsedEx) {
            creativeId = bidResponsed.cid
        }
        // Bid results use precision 1, as RewardedVideoAd does for bid loads.
        setRevenuePrecision(1)
        request.onSuccess(this)
    }
}
