/*
 * Adapts a full-screen cross-promotion ad to the mediation screen-ad contract. Pricing is set the
 * same way as for the banner before a PromoAd handler loads the kit. The handler reports back
 * through onLoaded or notifyFailure, and each clears the stored request so the mediation request
 * is answered only once. Showing is handed to the handler.
 */
package com.velvovik.adapters.promo

import android.app.Activity
import android.util.Log
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest

internal class CrossPromoScreenAd(
    private val kit: AdTarget,
    request: MediationScreenAdRequest
) : MediationAdBase(13, request.unitLabel), MediationScreenAd, MediationAdLoader {

    private val handler: PromoAd
    private var request: MediationScreenAdRequest? = request

    init {
        handler = PromoAd(this, unitId, request.format)
        if (kit.alias == "any") {
            costPerMille = -1.0
            revenuePrecision = 0
        } else {
            costPerMille = request.floor
            revenuePrecision = 3
        }
        // Runs after the pricing fields are set, so a result during loading already sees them.
        handler.loadKit(kit)
    }

    fun notifyFailure(code: Int, message: String?) {
        request?.let {
            CrossPromoManager.notifyRequestFailed(it, code, message, kit.alias == "any")
        }
        request = null
    }

    @Throws(PromoException::class)
    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        handler.show(activity)
    }

    fun onLoaded() {
        // Updated on every call, even after the request has already been answered.
        creativeId = handler.cache?.let { "${it.alias}${it.suffix}" }
        val current = request
        if (current != null) {
            request = null
            current.onSuccess(this)
        }
    }

    fun logMessage(message: String) {
        // Nothing is logged until a callback is attached.
        callback?.let {
            Log.println(Log.WARN, "CAS.AI", it.logTag + ": " + message)
        }
    }
}
