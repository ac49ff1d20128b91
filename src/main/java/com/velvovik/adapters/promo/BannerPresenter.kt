/*
 * Loads the icon and promo bitmaps of a cross-promo banner for a CrossPromoBannerAd and reports
 * either the content or a failure code to it. loadKit clears loadedApp and calls requestKit, which
 * looks up an app through CrossPromoManager.cache.findApp, moves observer registration from the
 * old cacheApp to the new one, and starts observing type 1 (icon) or type 2 (promo).
 * onCacheStateChanged receives each result: after the icon it chains to the promo entry, and after
 * the promo it gathers both bitmaps for adapter.onContentLoaded. When neither bitmap can be
 * delivered, it posts itself through CASHandler so that run() requests again.
 */
package com.velvovik.adapters.promo

import android.graphics.Bitmap
import android.util.Log
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS

internal class BannerPresenter(private val adapter: CrossPromoBannerAd) : PromoCacheObserver, Runnable {

    /**
     * True when the last requested kit had alias "any"; run() then retries with AdTarget.anyTarget
     * instead of the current cacheApp.
     */
    private var anyMode = false
    /**
     * First app registered since loadKit; when findApp returns this same app again, requestKit
     * skips registration and falls through to the failure report.
     */
    private var loadedApp: PromoCache2? = null
    /**
     * App this presenter currently observes; requestKit replaces it, and onCacheStateChanged and
     * run() read it.
     */
    var cacheApp: PromoCache2? = null
        private set

    fun detach() {
        cacheApp?.removeAllObservers(this)
    }

    fun loadKit(kit: AdTarget) {
        // Clearing loadedApp lets requestKit register on whatever app findApp returns, even one
        // that was loaded before.
        loadedApp = null
        requestKit(kit)
    }

    override fun debug(message: String) {
        val callback = adapter.callback
        if (callback != null && CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", callback.logTag + ": " + message)
        }
    }

    override fun log(message: String) {
        val callback = adapter.callback
        if (callback != null) {
            Log.println(Log.WARN, "CAS.AI", callback.logTag + ": " + message)
        }
    }

    override fun onCacheStateChanged(cache: PromoCache, message: String?) {
        val cacheApp = cacheApp
        if (cacheApp == null) {
            log("Cache state change received but cache app is NULL.")
            return
        }
        // States 2 and 0 both end the load: all observers are removed from the app so no more
        // callbacks arrive, then the adapter gets code 2, or code 4 with the type name and
        // message.
        if (cache.state == 2) {
            cacheApp.removeAllObservers(this)
            adapter.notifyFailure(2, null)
            return
        } else if (cache.state == 0) {
            cacheApp.removeAllObservers(this)
            adapter.notifyFailure(4, cache.typeName + " " + message)
            return
        }
        if (cache.type == 1) {
            // Icon is handled, continue with the promo image
            cacheApp.addObserver(2, this)
            return
        } else if (cache.type != 2) {
            return
        }
        // Banner promo cache
        val iconCache = cacheApp.getOrCreateEntry(1)
        var icon: Bitmap? = null
        // Either bitmap may be missing; an entry that is not ready is only logged in debug mode.
        if (iconCache.isReady) {
            icon = iconCache.getContent(this) as? Bitmap
        } else {
            debug("Banner Icon cache not found or not Ready for: " + cacheApp.alias + cacheApp.suffix)
        }
        var promo: Bitmap? = null
        if (cache.isReady) {
            promo = cache.getContent(this) as? Bitmap
        } else {
            debug("Banner Promo loaded code: " + cache.state + " alias " + cacheApp.alias + cacheApp.suffix + " " + message)
        }
        // One bitmap is enough; for example a null icon with a ready promo still calls
        // onContentLoaded. With no bitmaps, or when onContentLoaded throws, a retry is posted
        // instead.
        if (icon != null || promo != null) {
            try {
                adapter.onContentLoaded(cacheApp.title ?: "", icon, promo)
                return
            } catch (t: Throwable) {
                Log.e("CAS.AI-P", "Catched ", t)
            }
        }
        scheduleRetry()
    }

    private fun scheduleRetry() {
        CASHandler.post(this)
    }

    /**
     * Retries with the any target in anyMode, otherwise with the current cacheApp passed as the
     * kit.
     */
    override fun run() {
        debug("Banner content request next. Is Any " + anyMode)
        if (anyMode) {
            requestKit(AdTarget.anyTarget)
        } else if (cacheApp != null) {
            requestKit(cacheApp!!)
        } else {
            cacheApp?.removeAllObservers(this)
            adapter.notifyFailure(3, null)
        }
    }

    private fun requestKit(kit: AdTarget) {
        // anyMode is set before the lookup so that a later run() retries with the same kind of
        // target.
        anyMode = kit.alias == "any"
        val result = CrossPromoManager.cache.findApp(kit, AdFormat.BANNER, 3, this)
        val oldCache = cacheApp
        val newCache = result.app
        if (newCache != null) {
            cacheApp = newCache
            // Observers are removed from the previous app so its late callbacks no longer reach
            // this presenter.
            if (oldCache != null && newCache != oldCache) {
                oldCache.removeAllObservers(this)
            }
            if (newCache != loadedApp) {
                if (loadedApp == null) loadedApp = newCache
                // Start with the icon (1) or directly with the promo image (2)
                val type = if (AdFlags.isUnlocked(newCache)) 1 else 2
                try {
                    newCache.addObserver(type, this)
                } catch (t: Throwable) {
                    newCache.removeObserver(type, this)
                    Log.e("CAS.AI-P", "Catched ", t)
                    adapter.notifyFailure(0, t.localizedMessage
                            ?: t.javaClass.simpleName)
                }
                return
            }
        }
        // Also reached when findApp returns no app or the already loaded one; result code 1 is
        // reported as 3 with no message, and other codes pass through with their message.
        if (result.code == 1) adapter.notifyFailure(3, null)
        else adapter.notifyFailure(result.code, result.message)
    }
}
