/*
 * Drives one cross-promo interstitial or rewarded ad for its adapter. loadKit asks
 * CrossPromoManager.cache for an app, subscribes this object to that app's creative entries, and
 * turns the resulting cache callbacks into loaded or failed reports. show registers this object in
 * AdView.registry and starts InterstitialAdActivity. createView, onOpened, onClick and destroyView
 * are the view-side entry points, and destroyView ends the cycle by unsubscribing and firing the
 * dismiss callbacks. The fields cache, creativeMask and showType are shared by every step, so a
 * load must succeed before show can start anything.
 */
package com.velvovik.adapters.promo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import com.velvovik.adapters.promo.views.AdView
import com.velvovik.adapters.promo.views.InterstitialAdActivity
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class PromoAd(
    private val adapter: CrossPromoScreenAd,
    private val modelName: String,
    private val adFormat: AdFormat
) : PromoLogger, PromoCacheObserver {

    /**
     * Set by show and consumed by onOpened, so the Shown event, the counter decrement and the
     * impression happen once per show.
     */
    private var awaitingShow = false
    /**
     * Key of the first app found since loadKit. When findApp returns that app again, the search
     * has gone round and loadFromKit reports failure.
     */
    private var lastKey: String? = null
    /**
     * Bit set of requested creative types. Going by onCacheStateChanged's messages, 4 is video, 2
     * is promo and 8 is playable, while 1 is bound to the view.
     */
    private var creativeMask = 0
    /**
     * Creative type the running interstitial was started with. It selects the entry handed to the
     * view and the rewarded timeout.
     */
    private var showType = 0
    private var currentView: AdView? = null
    var cache: PromoCache2? = null
        private set
    /**
     * True when the kit alias is "any". A load failure then retries instead of being reported, and
     * shows do not decrement counters.
     */
    private var anyCreative = false
    /**
     * Keeps the Click event to one log per ad and stops destroyView from turning a dismissal into
     * a click.
     */
    private var clicked = false

    /**
     * Any ready requested type among 8, 4 and 2 counts as loaded. Otherwise the failure message
     * shows the mask in binary, for example mask 7 gives "111".
     */
    private fun verifyLoaded() {
        if (hasCreative(8) || hasCreative(4) || hasCreative(2)) {
            adapter.onLoaded()
        } else {
            onLoadFailed("Not loaded required creatives: " + creativeMask.toString(2))
        }
    }

    /**
     * With the "any" kit a failure is not reported; the "any" kit is searched again for the next
     * target on a later handler pass, outside the current callback.
     */
    private fun onLoadFailed(message: String) {
        if (anyCreative) {
            adapter.logMessage("load cache failed and call next request: " + message)
            CASHandler.post {
                loadFromKit(AdTarget.anyTarget)
            }
        } else {
            cache?.removeAllObservers(this)
            adapter.notifyFailure(3, message)
        }
    }

    // A creative type counts only when it is requested and its cache entry is ready
    private fun hasCreative(type: Int): Boolean {
        return CrossPromoManager.hasFlag(creativeMask, type) && cache?.isEntryReady(type) == true
    }

    /**
     * Timeouts are 5 for interstitial, 15 for rewarded with showType 8 and 60 for other rewarded.
     * A missing cache or a failing setup goes through destroyView(null), which still fires the
     * dismiss callbacks.
     */
    fun createView(handler: AdView) {
        currentView = handler
        val app = cache
        if (app != null) {
            try {
                val timeout = when (adFormat) {
                    AdFormat.INTERSTITIAL -> 5
                    AdFormat.REWARDED -> if (showType == 8) 15 else 60
                    else -> 5
                }
                handler.setup(this, app.findEntry(showType), timeout, CAS.settings.mutedAdSounds)
            } catch (e: Throwable) {
                Log.e("CAS.AI-P", "Catched Create View Failed", e)
                destroyView(null)
            }
        } else {
            adapter.logMessage("View create received but cache app is NULL.")
            destroyView(null)
        }
    }

    fun onOpened() {
        // The flag is read into a local and cleared first, so a repeated open is not counted
        // again.
        val awaitingShow = awaitingShow
        this.awaitingShow = false

        val app = cache
        if (app != null) {
            if (awaitingShow) {
                CrossPromoManager.logCrossPromoEvent(modelName, adFormat.label, "Shown", app.alias + app.suffix)
                // The counter is indexed by adFormat.value and persisted right after.
                if (!anyCreative) app.counters[adFormat.value]--
                CrossPromoManager.cache.saveToDisk()
            }
            // Subscribing to type 1 makes onCacheStateChanged bind that entry to currentView.
            if (AdFlags.isUnlocked(app)) {
                app.addObserver(1, this)
            }
        } else {
            adapter.logMessage("Open received but cache app is NULL.")
        }

        if (awaitingShow) adapter.callback?.onAdImpression(adapter)
    }

    /**
     * Only interstitial and rewarded load here. The kit gives the first mask, the found app
     * narrows it, and one entry is subscribed; the outcome arrives later in onCacheStateChanged.
     */
    private fun loadFromKit(kit: AdTarget) {
        if (adFormat == AdFormat.INTERSTITIAL || adFormat == AdFormat.REWARDED) {
        } else {
            adapter.notifyFailure(0, "Banner restriction impracticable for Interstitial")
            return
        }
        anyCreative = kit.alias == "any"
        // Drops subscriptions to the previous app so its callbacks no longer reach this ad.
        cache?.removeAllObservers(this)
        if (!buildCreativeMask(kit, anyCreative)) return

        val result = CrossPromoManager.cache.findApp(kit, adFormat, creativeMask, this)
        val app = result.app
        cache = app

        // A null app, or the app stored in lastKey coming back, falls through to the failure
        // below. Result code 1 is reported as 3, and other codes pass through unchanged.
        if (app != null) {
            val key = app.alias + app.suffix
            if (key != lastKey) {
                if (lastKey == null) lastKey = key
                // The mask is rebuilt from the found app's own ids, so even an "any" search ends
                // with that app's creative set.
                if (!buildCreativeMask(app, false)) return
                try {
                    // Video is chosen when the app has appId, promo when it has rewardedId,
                    // otherwise whichever of 4 or 2 the mask holds. If neither is held, the method
                    // returns without reporting anything.
                    val type = when {
                        !app.appId.isNullOrEmpty() -> 4
                        !app.rewardedId.isNullOrEmpty() -> 2
                        CrossPromoManager.hasFlag(creativeMask, 4) -> 4
                        CrossPromoManager.hasFlag(creativeMask, 2) -> 2
                        else -> return
                    }
                    app.addObserver(type, this)
                } catch (e: Throwable) {
                    app.removeAllObservers(this)
                    Log.e("CAS.AI-P", "Catched ", e)
                    adapter.notifyFailure(0, e.localizedMessage)
                }
                return
            }
        }

        // Back at the first app found: nothing else to show, as the banner reports it.
        adapter.notifyFailure(if (result.code == 1) 3 else result.code, result.message)
    }

    private fun scheduleLoad(type: Int) {
        // Runs on the worker, so the cache is read when the task runs and may have been cleared
        // since it was posted.
        CASHandler.worker {
            val cacheApp = cache
            if (cacheApp == null) {
                adapter.notifyFailure(0, "Cache $type load failed AdApp is null")
                return@worker
            }
            try {
                cacheApp.addObserver(type, this)
            } catch (e: Throwable) {
                Log.e("CAS.AI-P", "Catched ", e)
                cacheApp.removeAllObservers(this)
                adapter.notifyFailure(0, "Cache $type load failed ${e.localizedMessage}")
            }
        }
    }

    /**
     * Output appears only while a callback is attached and debugMode is on, and it is tagged with
     * the callback's logTag.
     */
    override fun debug(message: String) {
        adapter.callback?.apply {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: $message")
            }
        }
    }

    override fun log(message: String) = adapter.logMessage(message)

    /**
     * onAdClicked and openCrossPromo run on every click, but the Click event is logged only on the
     * first.
     */
    fun onClick(context: Context) {
        val app = cache
        if (app == null) {
            adapter.logMessage("Click received but cache app is NULL.")
            return
        }

        adapter.callback?.onAdClicked(adapter)

        if (!clicked) CrossPromoManager.logCrossPromoEvent(adapter.unitId, adFormat.label, "Click", app.alias + app.suffix)
        clicked = true

        CrossPromoManager.openCrossPromo(context, app, adapter.unitId, adFormat)
    }

    /**
     * For a pinned app that was never clicked, closing a real view becomes a click and returns
     * before any teardown. Otherwise the impression is posted, subscriptions are dropped and the
     * view is released. For rewarded ads onUserEarnedReward always comes before onAdDismissed.
     */
    fun destroyView(view: AdView?) {
        cache?.let { app ->
            if (view != null && !clicked && AdFlags.isPinned(app)) {
                onClick(view as Context)
                return
            }

            CASHandler.post { CrossPromoManager.cache.onImpression(app) }
        }
        with(AdView.registry) {
            // The registry is cleared only while it points at this ad, so an ad that has taken
            // over keeps its slot.
            if (current == this@PromoAd) current = null
        }
        currentView = null
        cache?.removeAllObservers(this)
        cache = null

        try {
            view?.release()
        } catch (e: Throwable) {
            Log.e("CAS.AI-P", "Catched Destroy activity failed", e)
        }

        val callback = adapter.callback ?: return
        if (adFormat == AdFormat.REWARDED) callback.onUserEarnedReward(adapter)
        callback.onAdDismissed(adapter)
    }

    /**
     * State 2 on any non-banner entry fails with code 2, and state 0 unsubscribes and fails with
     * code 4. Everything else is dispatched by entry type.
     */
    override fun onCacheStateChanged(app: PromoCache, error: String?) {
        val currentApp = cache
        if (currentApp == null) {
            adapter.logMessage("Cache state change received but cache app is NULL.")
            return
        }
        if (app.state == 2 && app.type != 1) {
            adapter.notifyFailure(2, null)
            return
        }
        if (app.state == 0) {
            currentApp.removeAllObservers(this)
            adapter.notifyFailure(4, error)
            return
        }

        when (app.type) {
            1 -> currentView?.bindCache(app, this)
            4 -> {
                // When promo is also requested, a finished video first loads the promo entry, and
                // the promo callback then runs verifyLoaded.
                if (CrossPromoManager.hasFlag(creativeMask, 2)) requestReload()
                else if (app.isReady) verifyLoaded()
                else onLoadFailed("Video $error")
            }
            2 -> {
                // Mask 3 is 1|2, so promo is the only non-banner type and must be ready. Any other
                // mask leaves the decision to verifyLoaded.
                if (creativeMask != 3 || app.isReady) verifyLoaded()
                else onLoadFailed("Promo $error")
            }
            8 -> {
                if (app.isReady) verifyLoaded()
                else onLoadFailed("Playable $error")
            }
        }
    }

    /**
     * Clearing lastKey starts a fresh search cycle.
     */
    fun loadKit(kit: AdTarget) {
        lastKey = null
        loadFromKit(kit)
    }

    /**
     * Type 1 is always set. Examples: appId alone gives 5, rewardedId alone gives 3, both give 7,
     * neither gives 1|6 = 7, and fallback gives 15. A rewarded ad needs 4 or 8, so mask 3 fails
     * with code 3.
     */
    private fun buildCreativeMask(kit: AdTarget, fallback: Boolean): Boolean {
        if (fallback) creativeMask = 15
        else {
            creativeMask = 1
            var onlyBanner = true
            if (!kit.appId.isNullOrEmpty()) {
                creativeMask = creativeMask or 4
                onlyBanner = false
            }
            if (!kit.rewardedId.isNullOrEmpty()) {
                creativeMask = creativeMask or 2
            } else if (onlyBanner) creativeMask =
                creativeMask or 6
        }

        if (adFormat == AdFormat.REWARDED
            && !CrossPromoManager.hasFlag(creativeMask, 4)
            && !CrossPromoManager.hasFlag(creativeMask, 8)
        ) {
            adapter.notifyFailure(3, "Inappropriate creative for video ads")
            return false
        }
        return true
    }

    @Throws(PromoException::class)
    fun show(activity: Activity) {
        var app = cache
        if (app == null) {
            adapter.callback?.onAdFailedToShow(adapter, AdError.NOT_READY)
            return
        }
        awaitingShow = true

        if (app == null) {
            throw PromoException("${adFormat.name} show failed cache App or Kit is Null!")
        }

        if (!app.appId.isNullOrEmpty()) {
            if (startInterstitial(4, activity))
                return
        }
        if (startInterstitial(4, activity))
            return
        if (startInterstitial(2, activity))
            return

        throw PromoException("${adFormat.name} show failed any ready cache not found!")
    }

    /**
     * The type must be requested and ready, and type 8 is never started here. The previous
     * showType and registry holder are saved so that a failed launch restores them.
     */
    private fun startInterstitial(type: Int, activity: Activity): Boolean {
        val app = cache ?: return false
        if (!CrossPromoManager.hasFlag(creativeMask, type) || !app.isEntryReady(type))
            return false
        if (type == 8) return false

        val lastShowingType = showType
        showType = type

        val lastShowingView = AdView.registry.current
        AdView.registry.current = this
        try {
            val intent = Intent(activity, InterstitialAdActivity::class.java)
            try {
                currentView?.release()
            } catch (e: Throwable) {
                Log.e("CAS.AI-P", "Catched Destroy previous View", e)
            }
            currentView = null

            // failCount is read as orientation flags, with 2 for landscape and 1 for portrait.
            // Orientation is forced only when exactly one is set: 2 gives landscape, while 3 or 0
            // keeps the activity's.
            var orientation = activity.getRequestedOrientation()
            val requiredOrientation = app.failCount
            if (requiredOrientation != 0) {
                val landscape = CrossPromoManager.hasFlag(requiredOrientation, 2)
                if (landscape != CrossPromoManager.hasFlag(requiredOrientation, 1)) {
                    orientation = if (landscape)
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            intent.putExtra("extraOrientation", orientation)

            activity.startActivity(intent)
            return true
        } catch (e: Throwable) {
            Log.e("CAS.AI-P", "Catched Start activity", e)
        }
        showType = lastShowingType
        AdView.registry.current = lastShowingView
        return false
    }

    private fun requestReload() = scheduleLoad(2)

    /**
     * Only logs a Restart event; no cache or view state changes.
     */
    fun onRestart() {
        CrossPromoManager.logCrossPromoEvent(modelName, adFormat.label, "Restart", null)
    }
}
