/*
 * Drives a CASBannerView: it maps XML attributes to an ad size, loads ads through the inherited
 * loader and places the loaded ad's view in the container. It forwards loaded, failed, clicked and
 * presented events to the AdViewListener. After a successful load, onAdLoaded renders the view,
 * notifies the listener and starts the refresh countdown if the container is shown. That countdown
 * later calls loadAd, which either ends the agent's impression and loads again, or, for a single
 * ad, clears content and posts a new load. clearContent always cancels the countdown first, and
 * destroyView drops the view and listener so later callbacks return early.
 */
package com.velvovik.internal.content.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.AdRenderException
import com.velvovik.internal.content.ContentAdLoader
import com.velvovik.internal.content.wrapper.WeakAdCallback
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView

internal class BannerRenderer(
    context: Context,
    view: CASBannerView,
    casID: String,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ContentAdLoader(context, BannerRequestData(AdFormat.BANNER, casID)) {

    @JvmField
    var bannerView: CASBannerView? = view

    @JvmField
    var listener: AdViewListener? = null

    val adSize: AdSize
        get() = (request as BannerRequestData).adSize

    @JvmField
    val refreshJob = BannerRefreshJob(this)

    /**
     * BannerRefreshJob reads this value on every run and in scheduleRefresh. Values below 0 defer
     * to CAS.settings.bannerRefreshInterval, and 0 stops refreshing.
     */
    @JvmField
    @Volatile
    var refreshInterval = -1

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.CASBannerView, defStyleAttr, 0
            )
            val sizeAttr = a.getInt(R.styleable.CASBannerView_bannerSize, 0)
            a.recycle()
            // Maps the bannerSize XML attribute to an ad size, 0 keeps the default
            when (sizeAttr) {
                0 -> {}
                1 -> setAdSize(AdSize.getSmartBanner(context))
                3 -> setAdSize(AdSize.getAdaptiveBannerInScreen(context))
                4 -> setAdSize(AdSize.LEADERBOARD)
                5 -> setAdSize(AdSize.MEDIUM_RECTANGLE)
                else -> setAdSize(AdSize.BANNER)
            }
        }
        // The editor preview swaps adaptive sizes for the fixed BANNER size before measuring the
        // placeholder text view in pixels.
        if (view.isInEditMode()) {
            val preview = TextView(context)
            preview.setBackgroundColor(Color.rgb(0, 196, 147))
            preview.setTextColor(Color.BLACK)
            preview.text = "CAS Banner View"
            preview.gravity = Gravity.CENTER
            if (adSize.isAdaptive) setAdSize(AdSize.BANNER)
            val size = adSize.toPixels(context)
            view.addView(preview, size.x, size.y)
        }
    }

    override fun getLogTag(): String {
        // The tag includes the current ad size, so it changes whenever setAdSize changes the size.
        return super.getLogTag() + adSize
    }

    fun notifyAdViewLoaded() {
        try {
            // If the view was already destroyed, the elvis return skips the listener. Exceptions
            // thrown by the app's listener are logged instead of propagated.
            listener?.onAdViewLoaded(bannerView ?: return)
        } catch (e: Throwable) {
            ErrorLogger.log(
                e, StringBuilder("\n"),
                StringBuilder().append(logTag).append(": On Ad View Loaded"),
                Log.ERROR, "CAS.AI"
            )
        }
    }

    fun destroyView() {
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Destroy View")
        }
        // Auto load is turned off before clearing, so reloadIfNeeded returns early from then on.
        setAutoLoadEnabled(false)
        impressionListener = null
        clearContent(false)
        bannerView = null
        listener = null
    }

    fun reloadIfNeeded() {
        // A load starts only when auto load is on, no load is running and no ad is shown. An empty
        // casId also needs CAS.manager, because loadAd fills the id from it.
        if (!autoLoadEnabled || loading || currentAd != null) return
        if (request.casId.isEmpty() && CAS.manager == null) return
        requestLoad()
    }

    override fun destroyAd(ad: MediationAd) {
        try {
            bannerView?.removeAllViews()
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "$logTag: Remove all child: $e")
        }
        super.destroyAd(ad)
    }

    override fun onAdLoaded(ad: MediationAd) {
        val containerView = bannerView
        // If the view was destroyed while the ad was loading, the ad is destroyed and content
        // cleared instead of being shown.
        if (containerView == null) {
            try {
                ad.destroy()
            } catch (e: Throwable) {
                ErrorLogger.log(
                    e, StringBuilder("\n"),
                    StringBuilder().append(logTag).append(" > ").append(ad.sourceName)
                        .append(": On Destroy"),
                    Log.WARN, "CAS.AI"
                )
            }
            clearContent(false)
            return
        }
        // The countdown is reset so a freshly loaded ad gets the full refresh interval.
        refreshJob.elapsedSeconds = 0

        try {
            val callback = WeakAdCallback(this)
            if (ad is MediationAdBase) ad.setCallback(callback)
            val bannerAd = ad as MediationBannerAd
            val view = bannerAd.createView(request as MediationBannerAdRequest, callback)
            CoreHelpers.prepareBannerView(view)

            try {
                containerView.removeAllViews()
            } catch (e: Throwable) {
                Log.println(Log.WARN, "CAS.AI", "$logTag: Remove all child: $e")
            }
            containerView.addView(view)
            view.visibility = View.VISIBLE
        } catch (e: IllegalStateException) {
            onAdExpired(ad)
            return
        } catch (e: Throwable) {
            ServiceLocator.findMainAdapter(request.casId)?.reportUnitError(
                request.format, 1, AdRenderException("Render banner ad", e), null, ad.sourceName
            )
            clearContent(false)
            requestLoad()
            return
        }

        notifyAdViewLoaded()
        onAdShowed(ad)
        // Refresh is scheduled only when the container is attached, visible and in a visible
        // window, and its parent, if it is a ViewGroup, is shown. Otherwise the countdown stays
        // stopped.
        if (containerView.parent != null && containerView.visibility == View.VISIBLE && containerView.windowVisibility == View.VISIBLE) {
            val parent = containerView.parent
            if (!(parent is ViewGroup) || parent.isShown) {
                refreshJob.scheduleRefresh(this)
                reloadIfNeeded()
            }
        }
    }

    override fun notifyImpression() {
        super.notifyImpression()
        val view = bannerView ?: return
        listener?.onAdViewPresented(view, adWrapper)
    }

    fun setAdSize(value: AdSize) {
        (request as BannerRequestData).setAdSize(value)
    }

    public override fun loadAd(format: AdFormat) {
        // For an agent, the current ad is marked inactive and its impression completed before a
        // fresh load. A single ad is instead cleared and reloaded later on the main handler, and
        // this call returns without loading.
        currentAd?.let {
            if (it is MediationBannerAgent) {
                try {
                    it.setActiveAd(false)
                    it.impressionComplete()
                } catch (e: Throwable) {
                    ErrorLogger.log(
                        e, StringBuilder("\n"),
                        StringBuilder().append(it.logTag).append(": Impression complete"),
                        Log.WARN, "CAS.AI"
                    )
                }
            } else if (it is MediationSingleAd) {
                CASHandler.main {
                    refreshAd(this)
                }
                return
            }
        }
        // An empty casId is filled from the manager's id, if a manager exists, before loading.
        if (request.casId.isEmpty()) {
            CAS.manager?.also { request.casId = it.managerID }
        }
        super.loadAd(request.format)
    }

    override fun onLoadError(error: AdError) {
        // Error code 1 drops the current ad. Any other error keeps the shown ad and reports it as
        // still loaded, with the countdown reset and restarted while the banner is shown.
        if (error.code == 1) clearContent(false)
        val renderedAd = currentAd
        if (renderedAd == null) {
            notifyAdViewFailed(error)
        } else {
            refreshJob.elapsedSeconds = 0
            // The non-null branch keeps the current ad on screen. The reset count lets the next
            // countdown start from zero.
            bannerView?.updateRefresh()
            notifyAdViewLoaded()
        }
    }

    fun notifyAdViewFailed(e: AdError) {
        try {
            listener?.onAdViewFailed(bannerView ?: return, e)
        } catch (e: Throwable) {
            ErrorLogger.log(
                e, StringBuilder("\n"),
                StringBuilder().append(logTag).append(": Ad View Failed"),
                Log.ERROR, "CAS.AI"
            )
        }
    }

    override fun clearContent(forFollowing: Boolean) {
        // With forFollowing set to true, nothing is cleared and the countdown keeps running. Only
        // the false path cancels the refresh job before the base class clears the content.
        if (forFollowing) return
        refreshJob.cancelJob()
        super.clearContent(false)
    }

    override fun handleClick(ad: MediationAd) {
        listener?.onAdViewClicked(bannerView ?: return)
    }

    /**
     * A show failure drops the ad, tells the listener and starts a new load if auto load still
     * allows it.
     */
    override fun handleFailedToShow(ad: MediationAd, error: AdError) {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Failed: $error")
        }
        clearContent(false)
        notifyAdViewFailed(error)
        reloadIfNeeded()
    }

    companion object {
        private fun refreshAd(ad: BannerRenderer) {
            // Clearing first cancels the countdown and removes the old view before postLoad starts
            // the next load.
            ad.clearContent(false)
            ad.postLoad()
        }
    }
}
