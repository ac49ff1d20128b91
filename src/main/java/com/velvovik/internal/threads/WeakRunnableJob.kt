/*
 * Cancellable handle for a plain Runnable, holding the work only weakly so the handle does not
 * keep it alive. It is active while the work is reachable and a handler is attached.
 */
package com.velvovik.internal.threads

import android.os.Handler
import com.velvovik.internal.WeakHolder
import com.velvovik.sdk.base.CASJob
import java.lang.ref.WeakReference

internal class WeakRunnableJob(
    work: Runnable,
    private var handler: Handler?
) : CASJob {

    private val holder: WeakHolder<Runnable?> = WeakHolder(WeakReference(work))

    override fun isJobActive(): Boolean {
        return holder.reference?.get() != null && handler != null
    }

    /**
     * Clearing both fields makes isJobActive false, so JobHandler.runJob does not repost it.
     */
    override fun run() {
        holder.reference?.get()?.run()
        holder.reference = null
        handler = null
    }

    /**
     * Pending callbacks are removed only if the work is still reachable; the handler is dropped
     * either way.
     */
    override fun cancelJob() {
        val work = holder.reference?.get()
        if (work != null) {
            handler?.removeCallbacks(work)
            holder.reference = null
        }
        handler = null
    }

    override fun getJobHandler(): Handler? {
        return handler
    }

    override fun setJobHandler(handler: Handler?) {
        this.handler = handler
    }
}
