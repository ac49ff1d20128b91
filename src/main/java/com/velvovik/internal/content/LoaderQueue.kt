/*
 * Lets only one ContentAdLoader load at a time. canLoad gives the slot to the first caller, or
 * again to the loader already holding it, and queues every other loader once, in arrival order.
 * When the holder finishes successfully, run() is posted on CASHandler to hand the slot to the
 * next queued loader and start its adapter. When the holder finishes with an error, the whole
 * queue is failed with that same error. Queue and slot changes are made under lock.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.AdLoadQueue
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError

internal class LoaderQueue : AdLoadQueue, Runnable {

    var current: ContentAdLoader? = null
    var pending = ArrayDeque<ContentAdLoader>()
    val lock = Any()

    override fun canLoad(loader: ContentAdLoader): Boolean {
        synchronized(lock) {
            if (current == null || current === loader) {
                current = loader
                return true
            }
            if (!pending.contains(loader)) {
                pending.addLast(loader)
            }
        }
        return false
    }

    override fun onLoadFinished(loader: ContentAdLoader?, error: AdError?) {
        // Finish reports from loaders that do not hold the slot are ignored.
        if (loader !== current) {
            return
        }
        synchronized(lock) {
            // If nothing is queued, the slot is simply released.
            if (pending.isEmpty()) {
                current = null
                return
            }
        }
        if (error != null) {
            // The deque is swapped out under lock, and the failure callbacks then run outside it.
            val queue = synchronized(lock) {
                val temp = pending
                pending = ArrayDeque()
                current = null
                temp
            }
            while (queue.isNotEmpty()) {
                val nextLoader = queue.removeFirst()
                nextLoader.onAdLoadFailure(nextLoader.request, error)
            }
        } else {
            CASHandler.post(this)
        }
    }

    override fun run() {
        synchronized(lock) {
            current = null
            while (pending.isNotEmpty() && current == null) {
                current = pending.removeFirst()
            }
        }
        // The loader is set as its request's callback before initAdapter so that the load result
        // reaches it.
        current?.let {
            val request = it.request
            request.loadCallback = it
            request.initAdapter()
        }
    }
}
