/*
 * Schedules loaders one at a time, as LoaderQueue does, but holds them through WeakReference so
 * that a running or queued loader can be garbage-collected. A collected current loader counts as a
 * free slot in both canLoad and onLoadFinished. canLoad also drops collected entries and moves a
 * loader that asks again to the back of the queue. On success, run() is posted to start the next
 * live loader; on error, every live pending loader receives the failure.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.AdLoadQueue
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import java.lang.ref.WeakReference

internal class WeakLoaderQueue : AdLoadQueue, Runnable {

    var current: WeakReference<ContentAdLoader>? = null
    var pending = ArrayDeque<WeakReference<ContentAdLoader>>()
    val lock = Any()

    override fun canLoad(loader: ContentAdLoader): Boolean {
        synchronized(lock) {
            val currentLoader = current?.get()
            // The slot counts as free when it is empty or its loader was collected, and the caller
            // then takes it.
            if (currentLoader != null && currentLoader !== loader) {
                // Drop collected references and any earlier entry of this loader
                val size = pending.size
                // For example, with pending [A, collected, B] and B calling again, this pass
                // leaves [A], and the append below gives [A, B].
                for (i in 0 until size) {
                    val weak = pending.removeFirst()
                    val queued = weak.get()
                    if (queued != null && queued !== loader) {
                        pending.addLast(weak)
                    }
                }
                pending.addLast(WeakReference(loader))
                return false
            }
            current = WeakReference(loader)
            return true
        }
    }

    override fun onLoadFinished(loader: ContentAdLoader?, error: AdError?) {
        val currentLoader = current?.get()
        // If the current loader was collected, any finish report releases the slot, even one with
        // a null loader.
        if (currentLoader != null && loader !== currentLoader) {
            return
        }
        synchronized(lock) {
            // The slot is cleared before the empty check, so a finished loader never keeps holding
            // it.
            current = null
            if (pending.isEmpty()) {
                return
            }
        }
        if (error != null) {
            val queue = synchronized(lock) {
                val temp = pending
                pending = ArrayDeque()
                temp
            }
            while (queue.isNotEmpty()) {
                // Collected loaders are skipped without notification.
                queue.removeFirst().get()?.let { nextLoader ->
                    nextLoader.onAdLoadFailure(nextLoader.request, error)
                }
            }
        } else {
            CASHandler.post(this)
        }
    }

    override fun run() {
        var next: ContentAdLoader? = null
        synchronized(lock) {
            // If canLoad claimed the slot after this run was posted, the run does nothing.
            if (current != null) return
            while (pending.isNotEmpty() && next == null) {
                val nextWeak = pending.removeFirst()
                // Each popped reference becomes current. If all of them were collected, current is
                // left on a dead reference, which canLoad treats as free.
                current = nextWeak
                next = nextWeak.get()
            }
        }
        next?.also {
            val request = it.request
            request.loadCallback = it
            request.initAdapter()
        }
    }
}
