package com.velvovik.mediation

import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize

/**
 * Older style banner ad: [getView] gives the loaded banner view.
 */
abstract class MediationBannerAgent(unitId: String) : MediationAgent(unitId), MediationBannerAd {

    private var bannerRequest: MediationBannerAdRequest? = null

    /** The requested size. */
    var size: AdSize = AdSize.BANNER
        private set

    /** 0 BANNER, 1 LEADERBOARD, 2 MEDIUM_RECTANGLE, 3 other. */
    var sizeId: Int = 0
        private set

    /** The loaded banner view, or null. */
    abstract fun getView(): View?

    override fun onRequestPrepared(request: MediationAdUnitRequest) {
        val banner = request.forBannerAd()
        bannerRequest = banner
        size = banner.adSize
        sizeId = banner.adSizeId
    }

    /** Runs [onRequestMainThread] on the main thread. */
    fun requestMainThread() {
        CASHandler.main {
            try {
                onRequestMainThread()
            } catch (e: Throwable) {
                onAdFailedToLoad(e.toString(), 0)
            }
        }
    }

    /** Loading that needs the main thread, started by [requestMainThread]. */
    open fun onRequestMainThread() {
        onAdFailedToLoad("Main thread request not implemented", 10)
    }

    /** Layout params that fit the requested (adaptive) size. */
    fun createAdaptiveLayout(): ViewGroup.LayoutParams {
        return bannerRequest?.createAdaptiveAdLayout()
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun deliverLoaded(request: MediationAdUnitRequest) {
        request.forBannerAd().onSuccess(this)
    }

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        val view = getView() ?: throw IllegalStateException("Banner view is not loaded")
        setCallback(callback)
        setActiveAd(true)
        onAdShown()
        return view
    }
}
