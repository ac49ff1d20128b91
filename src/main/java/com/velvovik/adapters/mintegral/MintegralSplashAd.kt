/*
 * Adapts Mintegral's splash handler to a mediation screen ad. loadAd preloads through
 * MBSplashHandler, either plainly or by bid token, and this object receives both load and show
 * events. The bid token is kept because showScreen passes it again to isReady and show. On show, a
 * RelativeLayout is attached to the activity's content view as the host for the splash, and
 * destroy detaches it and destroys the handler. Load results resolve the stored request once;
 * after that, a load-failure callback is reported as a show failure.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds

internal class MintegralSplashAd(
    unitId: String,
    private val placementId: String?
) : MediationAdBase(23, unitId), MediationAdLoaderWork, MediationScreenAd, MBSplashLoadListener,
    MBSplashShowListener {

    private var splashHandler: MBSplashHandler? = null
    private var screenRequest: MediationScreenAdRequest? = null
    private var container: ViewGroup? = null
    /**
     * A null bid response is stored as an empty string via orEmpty, and emptiness then chooses
     * preLoad over preLoadByToken.
     */
    private var bidToken: String = ""

    override fun loadAd(request: MediationAdUnitRequest) {
        val context = request.contextService.context
        screenRequest = request.forScreenAd()
        bidToken = request.bidResponse.orEmpty()
        setCostPerMille(request.floor)
        val handler = MBSplashHandler(placementId, unitId)
        handler.setSplashLoadListener(this)
        // Orientation is taken from the context's configuration at load time, not at show time.
        handler.setOrientation(context.resources.configuration.orientation)
        request.applyWatermark(handler)
        if (bidToken.isEmpty()) {
            setRevenuePrecision(2)
            handler.preLoad()
        } else {
            setRevenuePrecision(1)
            handler.preLoadByToken(bidToken)
        }
        splashHandler = handler
    }

    override fun isSupportZoomOut(ids: MBridgeIds?, supported: Boolean) {
    }

    override fun onLoadSuccessed(ids: MBridgeIds?, type: Int) {
        setCreativeId(splashHandler?.getCreativeIdWithUnitId())
        screenRequest?.onSuccess(this)
        screenRequest = null
    }

    override fun onLoadFailed(ids: MBridgeIds?, message: String?, type: Int) {
        val error = message.toAdError()
        val request = screenRequest
        if (request != null) {
            request.onFailure(error)
            screenRequest = null
        } else onAdFailedToShow(error) // no pending load request: the failure belongs to the show
    }

    override fun onAdTick(ids: MBridgeIds?, time: Long) {
    }

    override fun onShowSuccessed(ids: MBridgeIds?) {
        callback?.onAdImpression(this)
    }

    override fun onShowFailed(ids: MBridgeIds?, message: String?) {
        callback?.onAdFailedToShow(this, message.toAdError())
    }

    override fun onDismiss(ids: MBridgeIds?, type: Int) {
        callback?.onAdDismissed(this)
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        callback?.onAdClicked(this)
    }

    override fun onZoomOutPlayStart(ids: MBridgeIds?) {
    }

    override fun onZoomOutPlayFinish(ids: MBridgeIds?) {
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val handler = splashHandler
        // The container is built on the application context and added to the activity's content
        // view before show. The show listener is attached only here, just before show is called.
        if (handler != null && handler.isReady(bidToken)) {
            val container = RelativeLayout(activity.applicationContext)
            this.container = container
            activity.window.decorView.findViewById<ViewGroup>(android.R.id.content).addView(container)
            handler.setSplashShowListener(this)
            handler.show(container, bidToken)
        } else {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared before the view is removed from whatever parent it has, so a second
        // destroy does nothing for the container.
        container?.also {
            container = null
            (it.parent as? ViewGroup)?.removeView(it)
        }
        splashHandler?.onDestroy()
        splashHandler = null
    }

}
