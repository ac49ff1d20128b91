/*
 * Keeps cached promo apps in a list whose order drives rotation. Shown apps move to the end.
 * findApp picks an app by alias, or, for the alias any, walks the list from just past the last
 * banner or interstitial pick. saveToDisk serializes a snapshot. bannerIndex and interstitialIndex
 * are the shared rotation state.
 */
package com.velvovik.adapters.promo

import android.util.Log
import com.velvovik.sdk.AdFormat
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream

internal class AppCache {
    var apps = ArrayList<PromoCache2>()

    private var interstitialIndex: Int = -1
    private var bannerIndex: Int = -1

    fun onImpression(impressionApp: PromoCache2) {
        // Move to end of list; the rotation indices keep pointing before the app that followed it.
        val index = apps.indexOf(impressionApp)
        if (index >= 0) {
            apps.removeAt(index)
            apps.add(impressionApp)
            // Example: apps A,B,C with bannerIndex 2 and B shown at index 1 become A,C,B, and
            // bannerIndex drops to 1, still pointing at C.
            if (bannerIndex >= index) bannerIndex--
            if (interstitialIndex >= index) interstitialIndex--
        }

        var interstitiials = 0
        var rewards = 0
        var natives = 0
        var banners = 0

        // Walking from the end counts the most recently shown apps first, so their creatives get
        // the low counts and are kept.
        for (i in apps.size - 1 downTo 0) {
            val app = apps[i]
            // Apps with a non-negative counters[1] or counters[2] are left untouched.
            if (app.counters[1] >= 0 || app.counters[2] >= 0) continue
            val entries = app.entries
            for (creo in entries) {
                if (!creo.isReady) continue

                // Banner and interstitial counts only matter when counters[0] is negative;
                // rewarded and native creatives are always counted.
                val count = when (creo.type) {
                    1 -> {
                        banners++

                        if (app.counters[0] < 0) banners else 0
                    }
                    2 -> {
                        interstitiials++

                        if (app.counters[0] < 0) interstitiials else 0
                    }
                    4 -> {
                        rewards++
                        rewards
                    }
                    8 -> {
                        natives++
                        natives
                    }
                    else -> 0
                }

                // Delete surplus ready creatives of the same type
                if (count > 2 && app.hasNoObservers()) {
                    creo.delete()
                }
            }
        }
    }

    fun findApp(
        kit: AdTarget,
        type: AdFormat,
        mask: Int,
        logger: PromoLogger
    ): CacheResult {
        if (kit.alias.isEmpty()) {
            return CacheResult(null, 6, "Empty alias")
        }
        if (kit.alias == "any") {
            logger.debug("Find next valid app")
            return findNextReadyApp(type, mask, logger, true)
        }

        logger.debug("Find valid cache app ${kit.alias}${kit.suffix}")
        val app = apps.find { it.suffix == kit.suffix && it.alias == kit.alias }
            ?: return CacheResult(null, 6, "Not initialized app")

        // A negative counter for the requested format refuses the app with code 8.
        if (app.counters[type.value] < 0) {
            return CacheResult(null, 8, "")
        }

        return app.evaluateCreatives(mask, false)
    }

    private fun findNextReadyApp(
        type: AdFormat,
        mask: Int,
        logger: PromoLogger,
        readyOnly: Boolean,
    ): CacheResult {
        if (apps.isEmpty()) {
            return CacheResult(null, 3, "Cache is empty")
        }
        val lastListIndex = if (type == AdFormat.BANNER) bannerIndex else interstitialIndex
        // Start just past the last pick: with 3 apps and last index 2 this wraps to 0, and the
        // initial -1 also gives 0.
        val currentIndex = (lastListIndex + 1) % apps.size

        logger.debug(
            "GetNextReadyApp: beginIndex $currentIndex, type ${type.label}, readyOnly $readyOnly"
        )

        var selectedIndex = 0
        var selectedApp: PromoCache2? = null
        var storedResult: CacheResult? = null
        var listIndex = -1
        // The first usable app at or after currentIndex wins; failing that, the earliest usable
        // app before it, which gives wrap-around.
        for (app in apps) {
            listIndex++
            if (app.age > 3) continue
            // Apps with a Short.MIN_VALUE counter for this format are skipped, as are apps with
            // age above 3.
            if (app.counters[type.value] == Short.MIN_VALUE) continue

            val result = app.evaluateCreatives(mask, readyOnly)
            storedResult = result
            if (result.app == null) continue
            if (listIndex >= currentIndex) {
                selectedIndex = listIndex
                selectedApp = app
                break
            } else if (selectedApp == null) {
                selectedIndex = listIndex
                selectedApp = app
            }
        }

        if (selectedApp != null) {
            logger.debug("GetNextReadyApp: selected index $selectedIndex is ${selectedApp.alias}${selectedApp.suffix}")
            if (type == AdFormat.BANNER) bannerIndex = selectedIndex else interstitialIndex =
                selectedIndex
            return CacheResult(selectedApp, 1, "")
        }

        // A failed ready-only pass retries once with readyOnly false; that pass returns the last
        // evaluated result, or code 7 when no app was evaluated.
        return if (readyOnly)
            findNextReadyApp(type, mask, logger, false)
        else storedResult ?: CacheResult(null, 7, "Nothing to show")
    }

    fun saveToDisk() {
        try {
            val copy = ArrayList(apps)
            // Without a context the !! throws, and the catch below only logs it, so nothing is
            // written.
            val cacheDir = CrossPromoManager.contextService?.getContextOrNull()?.cacheDir!!
            val file = File(cacheDir, "TargetAdCacheMeta")
            ObjectOutputStream(FileOutputStream(file)).use {
                it.writeObject(copy)
            }
            if (CrossPromoManager.debug) {
                Log.d("CAS.AI-P", "Content saved to disk")
            }
        } catch (t: Throwable) {
            Log.e("CAS.AI-P", "Catched save data to disk", t)
        }
    }
}
