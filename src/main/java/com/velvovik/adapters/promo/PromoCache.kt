/*
 * Represents one cached content item of a PromoCache2 app: icon, promo, video or playable, chosen
 * by type. Serialization keeps type and state; cacheApp, observers and handler are transient and
 * rebuilt after deserialization. getHandler lazily picks a PromoStorage by type, and load
 * registers an observer and either reports the current state at once or asks the handler to fetch.
 * The handler later calls finishLoad, which stores the state, calls save, notifies each observer
 * and then calls CrossPromoManager.loadCache. The companion reads and writes a ".casMeta" map next
 * to a content file, and its "Complete" flag decides whether a file is whole.
 */
package com.velvovik.adapters.promo

import android.util.Log
import com.velvovik.sdk.base.CASEvent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

internal class PromoCache : Serializable {

    var type = 0
    /**
     * 1 means ready; load fetches only in 0, 2 or 5, and handlers set -1 on failure.
     */
    var state = 0
    @Transient
    var cacheApp: PromoCache2? = null
    @Transient
    var observers: CASEvent<PromoCacheObserver>? = null
        private set
    @Transient
    private var handler: PromoStorage? = null

    private fun getHandler(): PromoStorage {
        var result = handler
        if (result == null) {
            // Types 1 and 2 use the bitmap cache, 8 the unsupported handler, and every other type,
            // including 4, the file handler.
            result = when (type) {
                1, 2 -> CrossPromoBitmapCache()
                8 -> UnsupportedCacheHandler()
                else -> FileCacheHandler()
            }
            handler = result
        }
        return result
    }

    fun getFile() = getHandler().getFile(this)

    fun delete() {
        getHandler().remove(this)
    }

    fun getContent(logger: PromoLogger) = getHandler().open(this, logger)

    /**
     * The observer is added before the state check, so it stays registered for finishLoad even
     * when no fetch starts.
     */
    fun load(observer: PromoCacheObserver) {
        val observers = observers.let {
            if (it == null) {
                val new = CASEvent<PromoCacheObserver>()
                observers = new
                return@let new
            }
            return@let it
        }
        observers.add(observer)
        // Only states 0, 2 and 5 need a new load
        if (state != 0 && state != 2 && state != 5) {
            observer.debug("No need to load Cache $typeName with state $state")
            observer.onCacheStateChanged(this, null)
            return
        }
        observer.debug("Begin load cache $typeName with state $state")
        getHandler().fetch(this, observer)
    }

    fun finishLoad(state: Int, message: String?, bytes: ByteArray?) {
        this.state = state
        val handler = getHandler()
        handler.save(this, bytes)
        // next is read before the callback, so the walk can go on if an observer unregisters
        // itself during it; a throwing observer is logged and the loop continues.
        var node = observers?.root
        while (node != null) {
            val next = node.next
            try {
                node.value.onCacheStateChanged(this, message)
            } catch (t: Throwable) {
                Log.e("CAS", "From event", t)
            }
            node = next
        }
        CrossPromoManager.loadCache()
    }

    fun validate(): String? = getHandler().validate(this)

    val typeName
        get() = when (type) {
            1 -> "Icon"
            2 -> "Promo"
            4 -> "Video"
            8 -> "Playable"
            else -> type.toString()
        }

    val isReady: Boolean
        get() = state == 1

    override fun toString(): String {
        return typeName + ":" + state
    }

    companion object {

        /**
         * A missing or unreadable file yields an empty map.
         */
        fun readMeta(metaFile: File): HashMap<String, String?> = try {
            if (metaFile.exists()) {
                FileInputStream(metaFile).use { ObjectInputStream(it).readObject() as HashMap<String, String?> }
            } else {
                HashMap()
            }
        } catch (t: Throwable) {
            Log.e("CAS.AI-P", "Catched Read Meta file cache", t)
            HashMap()
        }

        fun writeMeta(metaFile: File, map: HashMap<String, String?>) {
            // An empty map is never written, so an existing meta file is kept.
            if (map.isEmpty()) return
            try {
                val output = ObjectOutputStream(FileOutputStream(metaFile))
                output.use { it.writeObject(map) }
            } catch (t: Throwable) {
                Log.e("CAS.AI-P", "Catched Write Meta file cache", t)
            }
        }

        /**
         * True only when the file is non-empty and its meta has "Complete" equal to "1"; a missing
         * or empty content file also deletes its meta file.
         */
        fun isCacheComplete(cacheFile: File) = try {
            val metaFile = File(cacheFile.path + ".casMeta")
            if (cacheFile.exists() && cacheFile.length() > 0) {
                readMeta(metaFile)["Complete"] == "1"
            } else {
                if (metaFile.exists()) {
                    metaFile.delete()
                }
                false
            }
        } catch (t: Throwable) {
            Log.e("CAS.AI-P", "Catched ", t)
            false
        }
    }
}
