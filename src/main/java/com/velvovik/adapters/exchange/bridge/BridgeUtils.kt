package com.velvovik.adapters.exchange.bridge

import android.util.Log
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.Bid
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse
import com.velvovik.internal.bidding.YsoBiddingAd
import com.velvovik.internal.services.ActionTask
import com.cleversolutions.ads.AdError
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * What the exchange bridges share: errors, auction macros and notices.
 */
internal object BridgeUtils {

    /** A render failure of the won bid is logged with its creative. */
    fun reportError(exception: ExchangeException, bid: BidResponse) {
        Log.println(
            Log.WARN, "CAS.AI",
            "CASExchangeAdapter: Render failed for creative ${bid.winningBid()?.creativeId()}: ${exception.message}"
        )
    }

    fun toAdError(message: String?): AdError = AdError(AdError.INTERNAL_ERROR, message)

    /**
     * Fills the auction macros of [text]: ${AUCTION_PRICE} and ${AUCTION_MIN_TO_WIN} get the
     * clearing price ([secondPrice], or the bid's own [price] when that is unknown),
     * ${AUCTION_LOSS} the loss reason (0 for a won bid), ${AUCTION_CURRENCY} the bid's currency.
     */
    @Suppress("UNUSED_PARAMETER")
    fun replaceMacros(
        text: String,
        bid: BidResponse,
        winBid: Bid,
        lossReason: Int,
        price: Double,
        secondPrice: Double
    ): String {
        val clearingPrice = if (secondPrice > 0.0) secondPrice else price
        val priceText = DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            .format(clearingPrice.coerceAtLeast(0.0))
        return text.replace("\${AUCTION_PRICE}", priceText)
            .replace("\${AUCTION_MIN_TO_WIN}", priceText)
            .replace("\${AUCTION_LOSS}", lossReason.toString())
            .replace("\${AUCTION_CURRENCY}", bid.currency().ifEmpty { "USD" })
    }

    /** Calls the notice [url] with its macros filled, on the IO thread, not waiting for an answer. */
    fun sendNotice(
        url: String,
        bid: BidResponse,
        winBid: Bid,
        lossReason: Int,
        price: Double,
        secondPrice: Double
    ) {
        val noticeUrl = replaceMacros(url, bid, winBid, lossReason, price, secondPrice)
        ActionTask(YsoBiddingAd.buildRequest(noticeUrl), null).execute()
    }
}
