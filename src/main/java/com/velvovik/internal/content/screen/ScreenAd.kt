/*
 * Drives full-screen ads through load, show, dismissal and failure, and reports each step to
 * contentCallback, callback or the loadEvent listener chain. All instances share the companion
 * state. displayedAd marks the instance on screen, and most handlers act only when this is that
 * instance, so events reaching other loaders are ignored. show checks the load delay and may post
 * an auto-fill load task. Then showAd checks readiness, blocking, the visible-ad timeout and
 * connectivity before it sets displayedAd and hands the activity to the mediation ad. Dismissal
 * runs later on the main thread: it clears displayedAd and content, notifies listeners and reloads
 * when autoload is on.
 */
package com.velvovik.internal.content.screen

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.content.ContentAdLoader
import com.velvovik.internal.content.AdRenderException
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationLoader
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.velvovik.sdk.screen.ScreenAdContentCallback
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.call
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

/**
 * Shared base for full-screen ad loaders. Only one ScreenAd at a time can be the displayed one,
 * which is held in the companion's displayedAd.
 */
internal abstract class ScreenAd(
    context: Context?,
    casId: String,
    format: AdFormat
) : ContentAdLoader(context, ScreenAdRequest(format, casId)) {

    /**
     * Stamped by showAd once the ready and blocked checks pass; another loader's showAd compares
     * it against 60 seconds to decide whether a still-displayed ad is stale.
     */
    var lastShowTime: Long = 0
    /**
     * Fired by a posted task from clearContent whenever content is cleared without destroy while
     * no ad is displayed and a listener is attached.
     */
    val dismissEvents = CASEvent<Any>()

    var contentCallback: ScreenAdContentCallback? = null
    var callback: AdCallback? = null
    var secondaryCallback: AdCallback? = null
    @JvmField
    var loadEvent: CASEvent<AdLoadCallback>? = null
    /**
     * Mirrors whether this loader sits in the auto-show renderer queue; change it only through
     * setAutoShow so flag and queue stay in sync.
     */
    var autoShowEnabled = false

    override fun requestLoad() {
        if (this === displayedAd) {
            // Ignore load call while displaying
            postLoadFailure(AdError(12))
            return
        }
        // An already-loaded ad is reported as loaded again instead of starting a new request.
        val ad = currentAd
        if (ad != null) {
            if (CAS.settings.debugMode) {
                Log.v("CAS.AI", "$logTag: Loading ads is called, but there is a ready ad.")
            }
            onAdLoaded(ad)
            return
        }
        super.requestLoad()
    }

    fun destroy() {
        // Destroying while displayed is refused, so the on-screen ad keeps its content and
        // listeners.
        if (this === displayedAd) {
            Log.e(
                "CAS.AI",
                "$logTag: The Destroy() call is ignored because the ad is still displayed."
            )
            return
        }
        setAutoLoadEnabled(false)
        impressionListener = null
        clearContent(false)
        contentCallback = null
        callback = null
        // Also removes this loader from the auto-show renderer queue.
        setAutoShow(false)
    }

    open fun dismissAd() {
        // Ad Dismissed
        // > Wake up Ads timeout
        ServiceLocator.autoShow.wakeUpTime = System.currentTimeMillis() + 10000L

        // > Remove ads
        displayedAd = null
        // This must run after displayedAd is cleared, because clearContent only posts dismissEvents
        // when no ad is displayed. The info of the dismissed ad is taken first: on the main thread
        // clearContent destroys the ad at once, which resets adWrapper.
        val info = adWrapper
        clearContent(false)

        // Listener exceptions are logged so the cleanup and reload after them still run.
        try {
            contentCallback?.onAdDismissed(info)
            callback?.onClosed()
        } catch (t: Throwable) {
            ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("$logTag: On Ad Dismissed"), Log.ERROR, "CAS.AI")
        }

        // Cleanup
        callback = null
        if (autoLoadEnabled) {
            requestLoad()
        }
    }

    override fun onAdDismissed(ad: MediationAd) {
        if (this === displayedAd) {
            if (markFlag(16)) return

            if (CAS.settings.debugMode) {
                Log.d("CAS.AI", "$logTag > ${ad.sourceName}: Closed")
            }

            // dismissAd runs on the main thread 200 ms later, so displayedAd stays set until then
            // and late events from this ad still pass the displayedAd check.
            CASHandler.main(200) {
                dismissAd()
            }
        }
    }

    override fun onAdShowed(ad: MediationAd) {
        if (this === displayedAd && (mFlags and 1) != 1) {
            super.onAdShowed(ad)

            if (contentCallback != null || callback != null) {
                // Listeners run on the main thread; adWrapper is read when the posted task runs,
                // not when the event arrives.
                CASHandler.main {
                    try {
                        contentCallback?.onAdShowed(adWrapper)
                        callback?.onShown(adWrapper)
                    } catch (t: Throwable) {
                        ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("$logTag: On Ad Shown"), Log.ERROR, "CAS.AI")
                    }
                }
            }
        }
    }

    fun showAd(activity: Activity) {
        val ad = currentAd
        if (ad == null) {
            // With no ready ad, the error separates a missing connection from an ad that is simply
            // not loaded.
            val error = if (ServiceLocator.network.isConnected()) AdError.NOT_READY else AdError.NO_CONNECTION
            showFailed(error, null)
            return
        }

        if (ServiceLocator.isShowBlocked()) {
            showFailed(AdError(13), null)
            return
        }

        // Check visible timeout
        val now = System.currentTimeMillis()
        // Stamped before the visible-ad check, so this attempt is recorded even if the show is
        // then refused.
        lastShowTime = now
        val currentAd = displayedAd
        if (currentAd != null) {
            // Another displayed ad blocks this show if it has a different format or was shown
            // within 60000 ms. For example, shown at t=0 and retried at t=59000 fails with code
            // 12. At t=61000 the stale ad is reported as failed with the elapsed time, and this
            // show goes on.
            if (currentAd.request.format != request.format || currentAd.lastShowTime + 60000 >= now) {
                showFailed(AdError(12), null)
                return
            } else {
                // The stale instance only gets a show-failed report; displayedAd is reassigned to
                // this loader below.
                currentAd.showFailed(
                    AdError(0, "Visible ads skipped after timeout: ${lastShowTime - currentAd.lastShowTime}"),
                    null
                )
            }
        }

        // Check Network
        if (request.adapter is MainAdAdapter && !ServiceLocator.network.isConnected()) {
            // A live connection is needed at show time only for requests bound to a MainAdAdapter;
            // other adapters go on offline.
            showFailed(AdError.NO_CONNECTION, null)
            return
        }

        // Show Ad
        displayedAd = this
        // displayedAd is already set before showScreen, so callbacks fired during showing pass the
        // this === displayedAd checks. Any thrown exception is routed to onAdFailedToShow.
        try {
            if (CAS.settings.debugMode) {
                Log.v("CAS.AI", "$logTag > ${ad.sourceName}: Try show")
            }
            // An ad that does not implement MediationScreenAd is reported as a show failure
            // instead of being shown.
            if (ad is MediationScreenAd) {
                (ad as? MediationAdBase)?.setCallback(this)
                ad.showScreen(activity, this)
            } else {
                onAdFailedToShow(
                    ad,
                    AdError(0, "${ad::class} must implement ${MediationScreenAd::class}")
                )
            }
        } catch (ex: Throwable) {
            onAdFailedToShow(ad, AdRenderException("Show exception", ex))
        }
    }

    /**
     * Reports a show failure to both listeners; callback is dropped afterward while
     * contentCallback stays set.
     */
    fun showFailed(e: AdError, ad: MediationAd?) {
        Log.e("CAS.AI", "$logTag > ${ad?.sourceName}: Show Failed: $e")
        try {
            contentCallback?.onAdFailedToShow(request.format, e)
            callback?.onShowFailed(e.message)
        } catch (t: Throwable) {
            ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("$logTag: On Ad Failed To Show"), Log.ERROR, "CAS.AI")
        }
        callback = null
    }

    /**
     * Failures for a non-displayed instance are ignored. For the displayed one, displayedAd is
     * cleared before clearContent so dismissEvents can fire. Then the listeners are told, and a
     * reload starts if autoload is on.
     */
    override fun handleFailedToShow(ad: MediationAd, error: AdError) {
        if (this === displayedAd) {
            displayedAd = null
            clearContent(false)
            showFailed(error, ad)

            if (autoLoadEnabled) {
                requestLoad()
            }
        }
    }

    override fun clearContent(destroy: Boolean) {
        // pendingJob lives in the companion, so clearing any instance cancels the single job
        // shared by all ScreenAd loaders.
        pendingJob?.cancelJob()
        pendingJob = null
        super.clearContent(destroy)

        if (!destroy && displayedAd == null && dismissEvents.root != null) {
            CASHandler.post {
                dismissEvents.call()
            }
        }
    }

    fun setAutoShow(enabled: Boolean) {
        if (enabled != autoShowEnabled) {
            autoShowEnabled = enabled
            if (CAS.settings.debugMode) {
                Log.d("CAS.AI", "$logTag: Set auto show enabled $enabled")
            }

            ServiceLocator.autoShow.apply {
                // Rebuilds the queue in one pass under the lock. Each entry is taken from the
                // front and put back at the end unless its loader was collected or is this one,
                // which drops stale and duplicate entries while keeping order. Enabling then
                // appends this loader once at the end.
                synchronized(lock) {
                    repeat(renderers.size) {
                        val ref = renderers.removeFirst()
                        val contentLoader = ref.get()
                        if (contentLoader != null && contentLoader !== this@ScreenAd) {
                            renderers.addLast(ref)
                        }
                    }
                    if (enabled) {
                        renderers.addLast(WeakReference(this@ScreenAd))
                    }
                }
            }
        }
    }

    fun show(activity: Activity) {
        // Off the main thread, show throws instead of reporting a show failure.
        if (!CASHandler.isMainThread) {
            throw IllegalStateException("Must be called on the Main application thread")
        }

        val loadDelay = getLoadDelay()
        // A positive load delay fails the show with code 11; the log prints whole seconds, so a
        // delay of 4500 ms shows as 4.
        if (loadDelay > 0) {
            if (CAS.settings.debugMode) {
                Log.d("CAS.AI", "$logTag: Ad will be available in ${loadDelay / 1000} seconds")
            }
            showFailed(AdError(11), null)
            return
        }

        val loader = loader

        // Auto fill empty inventory
        if (currentAd == null && autoLoadEnabled && loader is MediationLoader) {
            // With autoload on and nothing loaded, a ScreenAdLoadTask is posted for the mediation
            // loader, and this call returns without calling showAd.
            CASHandler.post(ScreenAdLoadTask(loader, this, activity))
            return
        }

        showAd(activity)
    }

    fun setLoadEvent(event: CASEvent<AdLoadCallback>?) {
        this.loadEvent = event
    }

    override fun onAdLoaded(ad: MediationAd) {
        // contentCallback takes precedence: when it is set, loadEvent listeners are not notified.
        val callback = contentCallback
        if (callback != null) {
            callback.onAdLoaded(adWrapper)
            return
        }

        val event = loadEvent
        if (event != null) {
            // Only interstitial and rewarded loaders map to an AdType; any other subclass, such as
            // the app-open loader, returns without notifying the listeners.
            val type = when (this) {
                is InterstitialContentLoader -> AdType.Interstitial
                is RewardedContentLoader -> AdType.Rewarded
                else -> return
            }
            var node = event.root
            while (node != null) {
                // next is read before the listener is called, so a listener that unlinks its own
                // node does not break the walk; each listener's exception is logged and the loop
                // goes on.
                val next = node.next
                try {
                    node.value.onAdLoaded(type)
                } catch (e: Throwable) {
                    Log.e("CAS", "From event", e)
                }
                node = next
            }
        }
    }

    override fun handleClick(ad: MediationAd) {
        contentCallback?.onAdClicked(adWrapper)
        callback?.onClicked()
    }

    /**
     * The revenue callback fires only when callback also implements AdPaidCallback.
     */
    override fun notifyImpression() {
        super.notifyImpression()
        (callback as? AdPaidCallback)?.onAdRevenuePaid(adWrapper)
    }

    override fun onLoadError(error: AdError) {
        // Content is cleared before any failure listener runs, except while this instance is
        // displayed: a load call then fails with code 12 and must not destroy the ad on screen.
        if (this !== displayedAd) clearContent(false)
        val contentCallbacks = contentCallback
        if (contentCallbacks != null) {
            contentCallbacks.onAdFailedToLoad(request.format, error)
            return
        }

        val event = loadEvent
        if (event != null && event.root != null) {
            val type = when (this) {
                is InterstitialContentLoader -> AdType.Interstitial
                is RewardedContentLoader -> AdType.Rewarded
                else -> return
            }
            // Listeners receive the error's message text rather than the AdError itself.
            val message = error.message
            var node = event.root
            while (node != null) {
                val next = node.next
                try {
                    node.value.onAdFailedToLoad(type, message)
                } catch (e: Throwable) {
                    Log.e("CAS", "From event", e)
                }
                node = next
            }
        }
    }

    companion object {
        /**
         * Shared across all formats, so an interstitial on screen also blocks app-open and
         * rewarded shows through showAd's format check.
         */
        var displayedAd: ScreenAd? = null
        var pendingJob: CASJob? = null

        val intervalStartTime = AtomicLong(0)
    }
}
