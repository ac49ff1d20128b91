/*
 * Adapts a cross-promotion banner to the mediation banner contract. The constructor builds a
 * BannerPresenter and asks it to load the kit. The presenter's outcome comes back through
 * onContentLoaded or notifyFailure, and whichever runs first consumes the stored request so it is
 * answered once. createView then builds the banner from the stored name and bitmaps and queues
 * impression tracking. Clicks on that view reach onClick, which opens the promoted app.
 */
package com.velvovik.adapters.promo

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import com.velvovik.adapters.promo.views.PromoBannerView
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

internal class CrossPromoBannerAd(
    private val kit: AdTarget,
    request: MediationBannerAdRequest
) : MediationAdBase(13, "PSVTarget_${request.unitLabel}"),
    MediationBannerAd, View.OnClickListener, MediationAdLoader {

    private val controller: BannerPresenter
    /**
     * Nullable so that the first success or failure can clear it, which makes later outcomes
     * no-ops.
     */
    private var request: MediationBannerAdRequest? = request
    private var appName = ""

    private var iconBitmap: Bitmap? = null
    private var imageBitmap: Bitmap? = null
    /**
     * Set on load and cleared on the first click, so the "Click" analytics event is logged at most
     * once per loaded creative, while every click still reaches the callback.
     */
    private var clickPending = false

    init {
        controller = BannerPresenter(this)
        // An "any" kit reports a cost of -1 with precision 0; any other kit reports the request
        // floor with precision 3.
        if (kit.alias == "any") {
            costPerMille = -1.0
            revenuePrecision = 0
        } else {
            costPerMille = request.floor
            revenuePrecision = 3
        }
        // Runs after the pricing fields are set, so a result delivered during this call already
        // sees them.
        controller.loadKit(kit)
    }

    /**
     * Passes the kit's "any" check as the bid-stage flag, which changes how code 6 is mapped in
     * notifyRequestFailed.
     */
    fun notifyFailure(code: Int, message: String?) {
        request?.let {
            CrossPromoManager.notifyRequestFailed(it, code, message, kit.alias == "any")
        }
        request = null
    }

    fun onContentLoaded(appName: String, icon: Bitmap?, image: Bitmap?) {
        // Ignores content that arrives after the request has already been answered.
        val request = request ?: return
        this.request = null
        this.appName = appName
        iconBitmap = icon
        imageBitmap = image
        clickPending = true
        // Built as alias plus suffix, the same string later logged as the event content.
        creativeId = controller.cacheApp?.let { "${it.alias}${it.suffix}" }
        request.onSuccess(this)
    }

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        val view = PromoBannerView(request.contextService.context)
        view.layoutParams = request.createAdaptiveAdLayout()
        view.setContent(appName, iconBitmap, imageBitmap, request.adSize, this)
        view.showContent()
        // Posted rather than run inline, so the impression is tracked after createView returns the
        // view.
        CASHandler.post { trackImpression() }
        return view
    }

    private fun trackImpression() {
        val app = controller.cacheApp
        if (app == null) {
            callback?.let {
                Log.println(Log.WARN, "CAS.AI", it.logTag + ": First Show received but Ad App is NULL.")
            }
            return
        }
        CrossPromoManager.logCrossPromoEvent(
            unitId,
            "Banner",
            "Shown",
            "${app.alias}${app.suffix}"
        )
        if (kit.alias != "any") {
            // The first counter drops only for priced kits; "any" kits leave it unchanged.
            app.counters[0]--
        }
        // The impression is recorded in the shared cache and written to disk before the callback
        // reports it.
        app.removeAllObservers(controller)
        CrossPromoManager.cache.onImpression(app)
        CrossPromoManager.cache.saveToDisk()
        callback?.onAdImpression(this)
    }

    override fun destroy() {
        super.destroy()
        try {
            controller.detach()
        } catch (t: Throwable) {
            Log.e("CAS.AI-P", "Catched ", t)
        }
    }

    override fun onClick(view: View?) {
        val app = controller.cacheApp
        if (app == null) {
            callback?.let {
                Log.println(Log.WARN, "CAS.AI", it.logTag + ": Click action received but content is NULL.")
            }
            return
        }
        // With no view context nothing is reported or opened.
        val context = view?.context ?: return
        callback?.onAdClicked(this)
        if (clickPending) {
            clickPending = false
            CrossPromoManager.logCrossPromoEvent(
                unitId,
                "Banner",
                "Click",
                "${app.alias}${app.suffix}"
            )
        }
        // The unit id serves as the label, so the Play Store fallback medium looks like
        // "psv_<unitId>_B_<suffix>".
        CrossPromoManager.openCrossPromo(context, app, unitId, AdFormat.BANNER)
    }
}
