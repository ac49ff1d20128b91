package com.velvovik.internal

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.android.CAS
import com.velvovik.mediation.bidding.BidResponse
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Shared helpers of the SDK core: settings file names, load delays, banner layout, OpenRTB bid
 * response parsing and class lookup.
 */
object CoreHelpers {

    /**
     * The suffix of the settings files of [casId]: `res/raw/cas_settings<suffix>.json`, the cached
     * copy and its time stamp key. It is `_` and the id lower-cased, with every character other
     * than a-z, 0-9 and `_` turned into `_`, so it is always a valid resource-name part.
     * For example "com.example.App" gives "_com_example_app". An empty id gives "".
     */
    @JvmStatic
    fun settingsSuffix(casId: String): String {
        if (casId.isEmpty()) return ""
        val builder = StringBuilder(casId.length + 1).append('_')
        for (c in casId.lowercase()) {
            builder.append(if (c in 'a'..'z' || c in '0'..'9' || c == '_') c else '_')
        }
        return builder.toString()
    }

    /**
     * The cached copy of the remote settings for [suffix] (see [settingsSuffix]), in the app's
     * cache directory. The file may not exist.
     */
    @JvmStatic
    fun settingsCacheFile(context: Context, suffix: String): File {
        return File(context.cacheDir, "cas_settings$suffix.json")
    }

    /**
     * The base in ms of the linear retry step of ad loaders, chosen by the loading mode: the
     * faster modes retry sooner. Mode 2 (the default) gives 10000.
     */
    @JvmStatic
    fun getLoadInterval(settings: AdsSettings): Int {
        return when (settings.loadingMode) {
            0 -> 5000
            1 -> 7500
            3 -> 15000
            4 -> 20000
            else -> 10000
        }
    }

    /**
     * The first penalty in ms after an unclassified load error of a network unit; each further
     * error grows it. It is 90% of [getLoadInterval], so 9000 in the default mode.
     */
    @JvmStatic
    fun initialRetryDelay(settings: AdsSettings): Int {
        return getLoadInterval(settings) / 10 * 9
    }

    /**
     * Layout params for a fixed-size banner: the size in dp turned into pixels, centred in the
     * container. A size with no height (some inline sizes) wraps its content.
     */
    @JvmStatic
    fun bannerLayoutParams(size: AdSize, context: Context, sizeId: Int): ViewGroup.LayoutParams {
        val density = context.resources.displayMetrics.density
        val width = if (size.width > 0) toPixels(size.width, density) else ViewGroup.LayoutParams.MATCH_PARENT
        val height = if (size.height > 0 && !(sizeId == 3 && size.isInline)) {
            toPixels(size.height, density)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return FrameLayout.LayoutParams(width, height, Gravity.CENTER)
    }

    /**
     * Layout params for an adaptive banner: the full width of the container and the height of
     * [size] in pixels, centred.
     */
    @JvmStatic
    fun adaptiveBannerLayoutParams(size: AdSize, context: Context): ViewGroup.LayoutParams {
        val density = context.resources.displayMetrics.density
        val height = if (size.height > 0) toPixels(size.height, density) else ViewGroup.LayoutParams.WRAP_CONTENT
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.CENTER)
    }

    /**
     * Prepares a network's banner view to be added to the banner container: it leaves any
     * earlier parent, and a view without layout params gets centred wrap-content params.
     */
    @JvmStatic
    fun prepareBannerView(view: View) {
        detachFromParent(view)
        if (view.layoutParams == null) {
            view.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
    }

    private fun toPixels(dp: Int, density: Float): Int = (dp * density + 0.5f).toInt()

    /**
     * Reads an OpenRTB 2.5 bid response for the auction [auctionId] (the request and impression
     * id). Returns the best priced bid of all seats whose `impid` is the auction (or not given),
     * or null when the response holds no bid. A response for another auction throws.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseBidResponse(json: JSONObject, auctionId: String): BidResponse? {
        val responseId = json.optString("id")
        if (responseId.isNotEmpty() && auctionId.isNotEmpty() && responseId != auctionId) {
            throw JSONException("Bid response id $responseId does not match the request $auctionId")
        }
        val seats = json.optJSONArray("seatbid") ?: return null
        var best: JSONObject? = null
        var bestPrice = 0.0
        for (i in 0 until seats.length()) {
            val bids = seats.optJSONObject(i)?.optJSONArray("bid") ?: continue
            for (j in 0 until bids.length()) {
                val bid = bids.optJSONObject(j) ?: continue
                val impId = bid.optString("impid")
                if (impId.isNotEmpty() && auctionId.isNotEmpty() && impId != auctionId) continue
                val price = bid.optDouble("price", 0.0)
                if (best == null || price > bestPrice) {
                    best = bid
                    bestPrice = price
                }
            }
        }
        val bid = best ?: return null
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "Bidding: Bid response $bid")
        }
        return createBid(bid, bestPrice, json, auctionId)
    }

    /**
     * Fills the auction macros that are known once the bid is chosen (all but the price and loss
     * reason, which the notice URLs get when they are sent) into the bid's markup and notice URLs,
     * and wraps the bid.
     */
    private fun createBid(bid: JSONObject, price: Double, response: JSONObject, auctionId: String): BidResponse {
        val seatId = findSeat(response, bid)
        val macros = arrayOf(
            "\${AUCTION_ID}" to response.optString("id", auctionId).ifEmpty { auctionId },
            "\${AUCTION_BID_ID}" to (response.optString("bidid").ifEmpty { null } ?: bid.optString("id")),
            "\${AUCTION_IMP_ID}" to bid.optString("impid", auctionId).ifEmpty { auctionId },
            "\${AUCTION_SEAT_ID}" to seatId,
            "\${AUCTION_AD_ID}" to bid.optString("adid"),
            "\${AUCTION_CURRENCY}" to response.optString("cur", "USD").ifEmpty { "USD" }
        )
        for (key in arrayOf("adm", "nurl", "lurl", "burl")) {
            var text = bid.optString(key)
            if (text.isEmpty()) continue
            for ((macro, value) in macros) {
                text = text.replace(macro, value)
            }
            bid.put(key, text)
        }
        val result = BidResponse(price)
        result.obj = bid
        result.adm = bid.optString("adm").ifEmpty { null }
        result.creativeID = bid.optString("crid").ifEmpty { null }
        return result
    }

    private fun findSeat(response: JSONObject, bid: JSONObject): String {
        val seats = response.optJSONArray("seatbid") ?: return ""
        for (i in 0 until seats.length()) {
            val seat = seats.optJSONObject(i) ?: continue
            val bids = seat.optJSONArray("bid") ?: continue
            for (j in 0 until bids.length()) {
                if (bids.opt(j) === bid) return seat.optString("seat")
            }
        }
        return ""
    }

    /**
     * The reason a bid response holds no bid: its `error` text, else the OpenRTB no-bid reason
     * `nbr`, else "No bid".
     */
    @JvmStatic
    fun extractError(json: JSONObject): String {
        val error = json.opt("error")
        if (error != null && error != JSONObject.NULL) {
            val text = if (error is JSONObject) error.optString("message", error.toString()) else error.toString()
            if (text.isNotEmpty()) return text
        }
        if (json.has("nbr")) return "No bid: reason ${json.optInt("nbr", 0)}"
        return "No bid"
    }

    /**
     * Ends work postponed during a consent flow that can no longer be resumed (the SDK has no
     * context to run it with): the tasks are dropped from [work], which is locked while emptied.
     */
    @JvmStatic
    fun stopWork(work: MutableCollection<out Runnable>) {
        val count = synchronized(work) {
            val size = work.size
            work.clear()
            size
        }
        if (count > 0) {
            Log.println(Log.WARN, "CAS.AI", "Service: $count postponed tasks dropped, the SDK has no context")
        }
    }

    /**
     * The class named [name], or null when it is not in the app.
     */
    @JvmStatic
    fun findClass(name: String): Class<*>? {
        return try {
            Class.forName(name)
        } catch (e: Throwable) {
            null
        }
    }
}
