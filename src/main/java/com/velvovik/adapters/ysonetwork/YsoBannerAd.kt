/*
 * Loads a banner through YsoNetwork and, when the load succeeds, shows it at once so the SDK hands
 * back the banner view; only then is the mediation request told the load succeeded. Control runs
 * loadAd → onLoad → showBanner → onDisplay → createView. The inherited request field marks a load
 * still in progress: onDisplay and onClose clear it, so a close that comes later without
 * completion goes to the show callback instead of the load request. showBanner reschedules itself
 * until an Activity is available.
 */
package com.velvovik.adapters.ysonetwork

import android.util.Log
import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.enums.YNEnumActionError

class YsoBannerAd(request: MediationBannerAdRequest) : YsoNetworkAd(request),
    MediationBannerAd {

    override fun loadAd(request: MediationAdUnitRequest) {
        YsoNetwork.bannerLoad(request.unitId, request.bidResponse, this)
    }

    override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback
    ): View {
        // view is assigned only in onDisplay, which runs before onSuccess, so calling createView
        // before a successful load throws a NullPointerException here.
        val view = view!!
        view.layoutParams = request.createAdaptiveAdLayout()
        // The impression is reported when the view is handed out, not in onDisplay, because
        // onDisplay fires as part of loading.
        callback.onAdImpression(this)
        return view
    }

    private var view: View? = null

    override fun onLoad(actionError: YNEnumActionError?) {
        if (actionError == YNEnumActionError.None) {
            showBanner()
        } else {
            super.onLoad(actionError)
        }
    }

    private fun showBanner() {
        val request = request ?: return
        val activity = request.contextService.getActivityOrNull()
        if (activity == null) {
            Log.println(
                Log.WARN, "CAS.AI", request.logTag +
                        ": Wait of Activity to continue load ad"
            )

            // Runs showBanner again through CASHandler.main(1000); the early return on a null
            // request ends this loop once the load has finished or failed.
            CASHandler.main(1000) { showBanner() }
            return
        }
        YsoNetwork.bannerShow(unitId, this, activity)
    }

    override fun onDisplay(adView: View?) {
        val request = request ?: return
        // request is cleared before onSuccess, so a later onClose reports to callback instead of
        // failing the load a second time.
        this.request = null

        view = adView
        request.forBannerAd().onSuccess(this)
    }

    override fun onClose(completed: Boolean, userReward: Boolean) {
        // A completed close needs no report here; an incomplete one is a load failure while
        // request is still set, and a show failure otherwise.
        if (completed) return

        val request = request
        if (request != null) {
            request.onFailure(AdError.NOT_READY)
            this.request = null
        } else {
            callback?.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

}
