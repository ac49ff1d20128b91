/*
 * Adapts a Mintegral banner view to the mediation banner contract. loadAd builds and configures an
 * MBBannerView, and the SDK then reports back through the BannerAdListener methods on this same
 * object. The pending banner request is held only until the first load success or failure, which
 * resolves it once and clears it. Impression, click and full-screen events go to the shared
 * callback from the base class. createView hands out the view built during loading, so it must
 * come after a successful load, and destroy releases that view.
 */
package com.velvovik.adapters.mintegral

import android.view.View
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

internal class MintegralBannerAd(
    unitId: String,
    private val placementId: String?
) : MediationAdBase(23, unitId),
    MediationBannerAd,
    MediationAdLoaderWork,
    BannerAdListener {

    private var bannerView: MBBannerView? = null
    /**
     * Held from loadAd until the first load result, then cleared, so a repeated SDK callback
     * cannot resolve the request a second time.
     */
    private var bannerRequest: MediationBannerAdRequest? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        val bannerRequest = request.forBannerAd()
        this.bannerRequest = bannerRequest
        setCostPerMille(request.floor)
        setRevenuePrecision(1)
        val bannerSize = BannerSize(
            5,
            bannerRequest.adSize.width,
            bannerRequest.adSize.height
        )
        val bannerView = MBBannerView(request.contextService.context)
        bannerView.visibility = View.GONE
        bannerView.init(bannerSize, placementId, unitId)
        bannerView.setRefreshTime(0)
        bannerView.setAllowShowCloseBtn(false)
        bannerView.setBannerAdListener(this)
        bannerView.layoutParams = bannerRequest.createAdaptiveAdLayout()
        request.applyWatermark(bannerView)
        this.bannerView = bannerView
        // A non-null bid response selects loadFromBid; otherwise a plain load is made on the same
        // configured view.
        if (request.bidResponse != null) {
            bannerView.loadFromBid(request.bidResponse)
        } else {
            bannerView.load()
        }
    }

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        // The creative id is read from the view before the request is resolved, so it is already
        // set when the success handler runs.
        setCreativeId(bannerView?.creativeIdWithUnitId)
        bannerRequest?.onSuccess(this)
        bannerRequest = null
    }

    override fun onLoadFailed(ids: MBridgeIds?, message: String?) {
        bannerRequest?.onFailure(message.toAdError())
        bannerRequest = null
    }

    override fun onLogImpression(ids: MBridgeIds?) {
        callback?.onAdImpression(this)
    }

    override fun onClick(ids: MBridgeIds?) {
        callback?.onAdClicked(this)
    }

    override fun showFullScreen(ids: MBridgeIds?) {
        callback?.onAdShowed(this)
    }

    override fun closeFullScreen(ids: MBridgeIds?) {
        callback?.onAdDismissed(this)
    }

    override fun onLeaveApp(ids: MBridgeIds?) {
    }

    override fun onCloseBanner(ids: MBridgeIds?) {
    }

    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        return bannerView!!
    }

    override fun destroy() {
        super.destroy()
        bannerView?.release()
        bannerView = null
    }
}
