package com.velvovik.testsuit

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.sdk.base.CASHandler

/**
 * The events of one ad type's page: the manager's load results, the shown ad's callback and the
 * banner's listener, written with the ad's readiness into the page's event text.
 */
internal class AdEventListener(private val adType: AdType) :
    AdCallback, AdViewListener, AdLoadCallback {

    private var eventText: TextView? = null
    private var lastEvent = "No events yet"

    /**
     * Runs after each load of the page's banner: the manager has the units of a new size only once
     * a banner of that size loads.
     */
    var onBannerLoadEnd: Runnable? = null

    /** The callback of the interstitial or rewarded ad the page shows. */
    fun getCallback(): AdCallback? = this

    /** Adds the page's event text to [container]. */
    fun bindControls(context: Context, container: ViewGroup) {
        val text = TextView(context)
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        text.setPadding(padding * 2, padding, padding * 2, padding)
        container.addView(text)
        eventText = text
        show()
    }

    /** Follows the manager's load results and shows the ad's readiness, green when ready. */
    fun update(context: Context) {
        TestSuit.getManager()?.onAdLoadEvent?.add(this)
        eventText?.setTextColor(
            context.getColor(
                if (isReady()) android.R.color.holo_green_dark else android.R.color.black
            )
        )
        show()
    }

    private fun isReady(): Boolean {
        val manager = TestSuit.getManager() ?: return false
        return when (adType) {
            AdType.Interstitial -> manager.isInterstitialReady
            AdType.Rewarded -> manager.isRewardedAdReady
            else -> (TestSuit.bannerView?.childCount ?: 0) > 0
        }
    }

    private fun show() {
        eventText?.text = "${adType.name}: $lastEvent" + if (isReady()) " (ready)" else ""
    }

    private fun onEvent(event: String) {
        CASHandler.main {
            lastEvent = event
            show()
        }
    }

    override fun onAdLoaded(type: AdType) {
        if (type == adType) onEvent("Loaded")
    }

    override fun onAdFailedToLoad(type: AdType, error: String?) {
        if (type == adType) onEvent("Failed to load: $error")
    }

    override fun onShown(ad: AdStatusHandler) = onEvent("Shown by ${ad.network}")

    override fun onShowFailed(message: String?) = onEvent("Show failed: $message")

    override fun onClicked() = onEvent("Clicked")

    override fun onComplete() = onEvent("Reward earned")

    override fun onClosed() = onEvent("Closed")

    override fun onAdViewLoaded(view: CASBannerView) {
        onEvent("Loaded ${view.size}")
        onBannerLoadEnd?.run()
    }

    override fun onAdViewFailed(view: CASBannerView, error: AdError) {
        onEvent("Failed to load: ${error.message}")
        onBannerLoadEnd?.run()
    }

    override fun onAdViewClicked(view: CASBannerView) = onEvent("Clicked")

    override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) =
        onEvent("Shown by ${info.network}")
}
