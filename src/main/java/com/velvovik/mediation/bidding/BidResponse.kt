package com.velvovik.mediation.bidding

import org.json.JSONObject
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * One bid of an OpenRTB bid response.
 *
 * @property price the bid price in USD per thousand impressions
 */
class BidResponse(val price: Double) {

    /** The ad markup, or null. */
    var adm: String? = null

    /** The creative id ("crid"), or null. */
    var creativeID: String? = null

    /** The bid object as received (with "nurl", "lurl", "burl" and "ext"), or null. */
    var obj: JSONObject? = null

    /** The win notice URL for the [clearingPrice], or null when the bid has none. */
    fun createWinNoticeUrl(clearingPrice: Double): String? {
        return noticeUrl("nurl", clearingPrice, null)
    }

    /** The loss notice URL for the loss [reason] and the winning [price], or null. */
    fun createLossNoticeUrl(reason: Int, price: Double): String? {
        return noticeUrl("lurl", price, reason)
    }

    /** The billing notice URL for the [clearingPrice], or null. */
    fun createBillingUrl(clearingPrice: Double): String? {
        return noticeUrl("burl", clearingPrice, null)
    }

    /**
     * Fills the price macros of the URL under [key]; the other auction macros are already filled
     * when the response is parsed.
     */
    private fun noticeUrl(key: String, price: Double, lossReason: Int?): String? {
        val url = obj?.optString(key)
        if (url.isNullOrEmpty()) return null
        val priceText = formatPrice(price)
        var result = url.replace("\${AUCTION_PRICE}", priceText)
            .replace("\${AUCTION_MIN_TO_WIN}", priceText)
        if (lossReason != null) {
            result = result.replace("\${AUCTION_LOSS}", lossReason.toString())
        }
        return result
    }

    private fun formatPrice(value: Double): String {
        return DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            .format(value.coerceAtLeast(0.0))
    }

    override fun toString(): String {
        return "BidResponse(price $price, crid $creativeID)"
    }
}
