package com.velvovik.internal.content

import com.velvovik.internal.mediation.AdLoadCallback2
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError

/**
 * Runs one loader at a time: others wait in pending until the current one reports.
 */
internal class LoaderQueue : AdLoadCallback2, Runnable {

    var current: ContentAdLoader? = null
    var pending = ArrayDeque<ContentAdLoader>()
    val lock = Any()

    override fun canLoad(loader: ContentAdLoader): Boolean {
        // The loader already current may start again; another waits unless no loader is current.
        if (current == null || current === loader) {
            current = loader
            return true
        }
        synchronized(lock) {
            // A waiting loader that asks again is queued only once.
            if (!pending.contains(loader)) {
                pending.addLast(loader)
            }
        }
        return false
    }

    override fun onLoadFailed(loader: ContentAdLoader?, error: AdError?) {
        // Reports from loaders that are not current are ignored.
        if (loader !== current) {
            return
        }
        if (pending.isEmpty()) {
            current = null
        } else if (error != null) {
            val queue = synchronized(lock) {
                val temp = pending
                pending = ArrayDeque()
                temp
            }
            while (queue.isNotEmpty()) {
                val nextLoader = queue.removeFirst()
                nextLoader.onAdLoadFailure(nextLoader.request, error)
            }
            current = null
        } else {
            CASHandler.post(this)
        }
    }

    override fun run() {
        current = null
        synchronized(lock) {
            while (pending.isNotEmpty() && current == null) {
                current = pending.removeFirst()
            }
        }
        current?.let {
            val request = it.request
            // The loader becomes the request's callback before the load starts.
            request.loadCallback = it
            request.initAdapter()
        }
    }
}
