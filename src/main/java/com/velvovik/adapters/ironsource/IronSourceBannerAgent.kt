/*
 * Loads an IronSource banner on the main thread. requestAd defers to onRequestMainThread, which
 * builds the layout, keeps it for getView and loads the unit's placement. Load results and clicks
 * arrive through the LevelPlay listener. After a load the agent also listens for impression data,
 * and disposeAd stops that listening and destroys the banner.
 */
package com.velvovik.adapters.ironsource

import android.view.View
import com.velvovik.adapters.ironsource.IronSourceAdapterUtils.reportImpression
import com.velvovik.adapters.ironsource.IronSourceAdapterUtils.toAdError
import com.velvovik.adapters.ironsource.IronSourceAdapterUtils.toBannerSize
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener

/**
 * An IronSource banner of the unit's placement, sized by the request. Its impression is the one
 * IronSource reports with the revenue of the ad, not the show.
 */
internal class IronSourceBannerAgent : MediationBannerAgent(""), LevelPlayBannerListener, ImpressionDataListener {

    private var banner: IronSourceBannerLayout? = null

    init {
        setWaitForPayments(true)
    }

    /**
     * This is null before the first request and after disposeAd.
     */
    override fun getView(): View? = banner

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // The banner is created for the current activity, with a size from toBannerSize, and then
        // gets adaptive layout params.
        val layout = IronSource.createBanner(contextService.getActivity(), toBannerSize())
        layout.layoutParams = createAdaptiveLayout()
        layout.setLevelPlayBannerListener(this)
        banner = layout
        IronSource.loadBanner(layout, unitId)
    }

    override fun disposeAd() {
        super.disposeAd()
        IronSource.removeImpressionDataListener(this)
        // The banner is destroyed only if one was created. Clearing the field makes getView return
        // null afterwards.
        banner?.let { IronSource.destroyBanner(it) }
        banner = null
    }

    override fun onAdLoaded(adInfo: AdInfo) = onIronSourceAdLoaded(adInfo)

    override fun onAdLoadFailed(error: IronSourceError) = onIronSourceLoadFailed(error.toAdError())

    override fun onAdClicked(adInfo: AdInfo) = onAdClicked()

    override fun onImpressionSuccess(impressionData: ImpressionData) = reportImpression(impressionData)
}
