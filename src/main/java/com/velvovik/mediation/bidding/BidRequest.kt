package com.velvovik.mediation.bidding

import android.content.Context
import com.velvovik.mediation.core.MediationAdBidRequest
import org.json.JSONStringer

/**
 * The OpenRTB bid request a [com.velvovik.mediation.core.MediationRtbAdapter] sends to its
 * exchange. The adapter writes the body with these helpers (each returns the writer it got;
 * objects opened by [createBody] and [createImp] stay open for the adapter to extend and
 * close), sends it, and answers with [onSuccess] or [onFailure].
 */
interface BidRequest : MediationAdBidRequest {

    val context: Context

    /** The id of the auction, also used as the impression id. */
    var auctionId: String

    /** The floor as text with at most two decimals, e.g. "1.24". */
    val floorStr: String

    /** Opens the request object and writes id, test flag, auction type, device and regs. */
    fun createBody(timeoutMillis: Int): JSONStringer

    /** Opens the imp array and its object with tag id, display manager, floor and secure. */
    fun createImp(
        placementId: String,
        displayManager: String?,
        displayManagerVer: String?,
        source: JSONStringer
    ): JSONStringer

    /** Closes the imp object and array. */
    fun endImp(source: JSONStringer): JSONStringer

    /** Writes the "banner" object of the request's size. */
    fun appendBanner(content: JSONStringer): JSONStringer

    /** Writes the "native" object (with a video asset when [enableVideo]). */
    fun appendNativeAd(enableVideo: Boolean, source: JSONStringer): JSONStringer

    /** Writes the screen size in pixels ("w", "h"). */
    fun appendScreenSize(source: JSONStringer): JSONStringer

    /** Writes the screen size in dp ("w", "h"). */
    fun appendScreenSizeDP(source: JSONStringer): JSONStringer

    /** Writes the "app" object with the network app [id] and [publisherId]. */
    fun createApp(id: String, publisherId: String, source: JSONStringer): JSONStringer

    /** Writes the "user" object, with [ext] pairs in its "ext". */
    fun createUser(source: JSONStringer, vararg ext: Pair<*, *>): JSONStringer
}
