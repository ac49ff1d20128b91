/*
 * Holds a promoted app's target fields plus one PromoCache entry per creative type, and answers
 * availability queries from PromoAd. Entries are found by type, and each access path sets the
 * entry's cacheApp to this object before validating, loading or changing its state.
 * evaluateCreatives decides whether the app can serve a requested mask, resetWithCode and setState
 * push one state to all entries, and deleteExpired wipes the app.
 */
package com.velvovik.adapters.promo

import android.util.Log
import java.io.Serializable

/**
 * Serializable per-app cache keyed by alias + suffix, holding one PromoCache entry per creative
 * type. The names of this class, PromoCache and AdTarget and of their fields are written to the
 * cache file (AppCache.saveToDisk) and read back by CrossPromoManager.loadCache.
 */
internal class PromoCache2(alias: String, suffix: String) : AdTarget(alias, suffix), Serializable {

    /**
     * Three per-format counters, each starting at Short.MIN_VALUE. PromoAd.onOpened decrements the
     * one at AdFormat.value after each targeted show.
     */
    val counters = ShortArray(3) {
        Short.MIN_VALUE
    }
    /**
     * Transient, so it is not written to the cache file and reads back as false, because field
     * initializers do not run during Java deserialization.
     */
    @Transient
    var isActive = true
    var creationTime = 0L
    var age = 0
    val entries = ArrayList<PromoCache>()

    fun removeObserver(bit: Int, observer: PromoCacheObserver) {
        findEntry(bit)?.observers?.remove(observer)
    }

    fun removeAllObservers(observer: PromoCacheObserver) {
        entries.forEach { it.observers?.remove(observer) }
    }

    /**
     * Creates the entry on first use, then lets it load with the observer attached.
     */
    fun addObserver(bit: Int, observer: PromoCacheObserver) {
        getOrCreateEntry(bit).load(observer)
    }

    /**
     * Nulls the target fields, calls delete on every entry not already in state 0, then empties
     * the list.
     */
    fun deleteExpired() {
        if (CrossPromoManager.debug) Log.d("CAS.AI-P", "Too old cache deleted: ${alias + suffix} with age $age")
        bannerId = null
        description = null
        rewardedId = null
        interstitialId = null
        nativeId = null
        keywords = null
        network = null
        appId = null
        placement = null
        entries.forEach {
            if (it.state != 0) {
                it.delete()
                it.state = 0
            }
        }
        entries.clear()
    }

    /**
     * Also true when there are no entries.
     */
    fun hasNoObservers(): Boolean = entries.all { it.observers?.root == null }

    /**
     * Only the first entry is checked; state -2 also makes evaluateCreatives return "Already
     * installed".
     */
    fun isAlreadyInstalled(): Boolean = entries.firstOrNull()?.state == -2

    /**
     * An empty list gets a type 1 entry so the new code is still recorded. Entries already holding
     * that code are left undeleted.
     */
    fun resetWithCode(newCode: Int) {
        if (CrossPromoManager.debug) {
            Log.d("CAS.AI-P", "Cache deleted and set code $newCode for ${alias + suffix}")
        }
        if (entries.isEmpty()) {
            val promo = PromoCache()
            promo.type = 1
            entries.add(promo)
        }
        entries.forEach {
            it.cacheApp = this
            if (it.state != newCode) {
                it.delete()
                it.state = newCode
            }
        }
    }

    fun findEntry(bit: Int): PromoCache? = entries.firstOrNull { it.type == bit }

    /**
     * Validation runs before isReady is read, so the answer reflects the entry's current files.
     */
    fun isEntryReady(bit: Int): Boolean {
        val promo = findEntry(bit) ?: return false
        promo.cacheApp = this
        promo.validate()
        return promo.isReady
    }

    fun getOrCreateEntry(bit: Int): PromoCache {
        var app = findEntry(bit)
        if (app == null) {
            app = PromoCache()
            app.type = bit
            entries.add(app)
        }
        app.cacheApp = this
        app.validate()
        return app
    }

    /**
     * Unlike resetWithCode, this only overwrites the state and deletes nothing.
     */
    fun setState(newState: Int) {
        if (CrossPromoManager.debug) {
            val key = alias + suffix
            Log.d("CAS.AI-P", "Cache state set to code $newState for $key")
        }
        entries.forEach {
            it.state = newState
            it.cacheApp = this
        }
    }

    /**
     * For video or playable, failCount must pass the format and orientation checks. Each entry
     * whose type fits inside the mask is validated, and a failing entry removes its bit and adds
     * to the message. Example: mask 7 where video fails leaves 3, which returns this app with code
     * 1; if promo also fails, 1 remains and code 3 is returned.
     */
    fun evaluateCreatives(requiredMask: Int, notReadyForbidden: Boolean): CacheResult {
        var requiredMask = requiredMask
        if (failCount != 0) {
            if (CrossPromoManager.hasFlag(
                    requiredMask,
                    4
                ) || CrossPromoManager.hasFlag(
                    requiredMask,
                    8
                )
            ) {
                if (!AdFlags.isFormatValid(failCount)) {
                    return CacheResult(null, 6, "Device type not supported")
                }
                if (!AdFlags.isOrientationMatch(failCount)) {
                    return CacheResult(null, 3, "Orientation not supported")
                }
            }
        }
        var message = " "
        entries.forEach {
            it.cacheApp = this
            if (it.state == -2) {
                return CacheResult(null, 6, "Already installed")
            }
            // Infix `and` binds tighter than ==, so this checks that the entry type is a subset of
            // the mask.
            if (it.type and requiredMask == it.type) {
                val errorMessage = it.validate()
                if (errorMessage.isNullOrEmpty()) {
                    if (notReadyForbidden && !it.isReady) {
                        return CacheResult(null, 3, "${it.typeName} Not ready"
                        )
                    }
                } else {
                    message += "${it.typeName} $errorMessage|"
                    requiredMask = requiredMask and it.type.inv()
                }
            }
        }
        if (requiredMask != 0 && requiredMask != 1) {
            return CacheResult(this, 1, "")
        }
        if (CrossPromoManager.debug)
            Log.d("CAS.AI-P", "Invalid cache for ${alias + suffix}")
        return CacheResult(null, 3, message)
    }
}
