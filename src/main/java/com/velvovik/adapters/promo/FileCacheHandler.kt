/*
 * Keeps cross-promo content as files in the app cache directory and downloads missing files.
 * getFile builds the path from the app alias, suffix and a per-type extension. fetch checks the
 * path, the network, any running download and a 20-second throttle, then builds a URL and posts a
 * DownloadTask through CASHandler.postIO. The single loadTask and nextRequestTime fields are
 * shared by every call on the instance, so only one download runs at a time, and save clears
 * loadTask when PromoCache.finishLoad runs. validate and remove derive the entry state from the
 * file and its completion metadata.
 */
package com.velvovik.adapters.promo

import android.util.Log
import com.velvovik.sdk.base.CASHandler
import java.io.File

internal open class FileCacheHandler : PromoStorage {

    /**
     * Download in progress; while it is not done, fetch starts no other download and validate
     * leaves the state unchanged.
     */
    private var loadTask: DownloadTask? = null
    /**
     * Time in epoch milliseconds before which fetch rejects new requests with state 5.
     */
    private var nextRequestTime: Long = 0

    override fun getFile(target: PromoCache): File? {
        // Only types 1, 2 and 4 have files; other types return null without changing the state.
        val ext = when (target.type) {
            1 -> ".icon"
            2 -> ".texture"
            4 -> ".mp4"
            else -> return null
        }
        val cacheApp = target.cacheApp
        if (cacheApp != null) {
            try {
                val context = CrossPromoManager.contextService?.getContextOrNull()
                // A missing context returns null at once, so unlike the failures below it does not
                // set state -1.
                val parent = File(context?.cacheDir ?: return null, "/promotargetadcache/")
                parent.mkdirs()
                // The "+0" suffix is left out of the file name
                val suffix = if (cacheApp.suffix == "+0") "" else cacheApp.suffix
                return File(parent, cacheApp.alias + suffix + ext)
            } catch (e: SecurityException) {
                Log.e("CAS.AI-P", "Get path" + e.localizedMessage)
            } catch (e: Throwable) {
                Log.e("CAS.AI-P", "Catched ", e)
            }
        }
        // Reached when cacheApp is null or an exception was caught; validate reports state -1 as
        // "Invalid".
        target.state = -1
        return null
    }

    override fun open(target: PromoCache, logger: PromoLogger): Any? = null

    override fun fetch(target: PromoCache, logger: PromoLogger) {
        val file = target.getFile()
        if (file == null) {
            target.finishLoad(-1, "Cache path is NULL", null)
            return
        }
        if (!CASHandler.isNetworkConnected()) {
            target.finishLoad(2, null, null)
            return
        }
        val loadTask = loadTask
        // Returns without calling finishLoad, so the target's state is left unchanged.
        if (loadTask != null && !loadTask.isDone()) {
            logger.debug("Cache still loading and wait are done.")
            return
        }
        val currentTime = System.currentTimeMillis()
        if (nextRequestTime > currentTime) {
            target.finishLoad(5, "Request cannot be so often. Please wait.", null)
            return
        }
        val cacheApp = target.cacheApp
        if (cacheApp != null) {
            // The window is set before the URL is built, so even an unsupported type starts it; a
            // fetch at 1000 ms blocks others until 21000 ms.
            nextRequestTime = currentTime + 20000
            var url = cacheApp.getIdForFormat(target.type)
            // With no usable id, a default URL is built from alias, suffix and extension, only for
            // types 2 and 4.
            if (url.isNullOrEmpty() || url == "default") {
                val ext: String
                when (target.type) {
                    2 -> ext = ".jpg"
                    4 -> ext = ".mp4"
                    else -> {
                        target.finishLoad(-1, "Not supported cache " + target.typeName, null)
                        return
                    }
                }
                url = "https://data.promo.example/Data/HomeVideoAd/" +
                        cacheApp.alias + cacheApp.suffix + ext
            }
            // A value without an "http" prefix is given the https scheme.
            if (!url.startsWith("http")) {
                url = "https://$url"
            }
            try {
                val task = DownloadTask(url, file, target, logger)
                this.loadTask = task
                CASHandler.postIO(task)
            } catch (e: Throwable) {
                Log.e("CAS.AI-P", "Catched ", e)
                target.finishLoad(-1, e.localizedMessage, null)
                this.loadTask = null
            }
        } else {
            target.finishLoad(-1, "Cache App is NULL", null)
        }
    }

    /**
     * The bytes are not used here; clearing loadTask frees the slot for the next fetch.
     */
    override fun save(target: PromoCache, bytes: ByteArray?) {
        loadTask = null
    }

    override fun validate(target: PromoCache): String? {
        if (target.state == -1) return "Invalid"
        val loadTask = loadTask
        if (loadTask != null && !loadTask.isDone()) return null
        val file = target.getFile()
        // A complete file sets state 1. Without one, an entry that is not ready is left as it is,
        // and a ready entry drops to 0 so that the next load fetches again.
        target.state = if (file != null && PromoCache.isCacheComplete(file)) 1 else {
            if (!target.isReady) {
                return null
            }
            if (CrossPromoManager.debug) {
                Log.d("CAS.AI-P", "validContent: ${target.typeName} set Ready but file not found $file")
            }
            0
        }
        return null
    }

    override fun remove(target: PromoCache) {
        try {
            val file = target.getFile()
            if (file != null && file.exists()) {
                if (CrossPromoManager.debug) {
                    Log.d("CAS.AI-P", "delete cache ${target.typeName} content: $file")
                }
                file.delete()
            }
        } catch (t: Throwable) {
            Log.e("CAS.AI-P", "Catched delete cached ${target.typeName}", t)
        }
        // State is reset to 0 even when the delete failed, so the next load fetches again.
        target.state = 0
    }
}
