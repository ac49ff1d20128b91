/*
 * Runs Runnables on the handler's looper and reschedules CASJob instances that stay active.
 * postJob runs or posts short delays at once and sends longer ones as messages whose arg1 holds
 * the delay. dispatchMessage reads arg1 back, and runJob reposts the job after it runs, giving a
 * repeating timer until the job reports inactive.
 */
package com.velvovik.internal.threads

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import com.velvovik.sdk.base.CASJob

internal class JobHandler(looper: Looper) : Handler(looper) {

    /**
     * Messages without a callback are ignored.
     */
    override fun dispatchMessage(msg: Message) {
        val runnable = msg.callback
        if (runnable != null) {
            runJob(msg.arg1, runnable)
        }
    }

    fun runJob(delay: Int, runnable: Runnable) {
        runnable.run()
        if (delay > 40 && runnable is CASJob && runnable.isJobActive()) {
            postJob(delay, runnable)
        }
    }

    fun postJob(delay: Int, action: Runnable): CASJob? {
        // Delays under 50 ms get no cancel handle: below 1 on this handler's own looper the action
        // runs inline, otherwise it is posted.
        if (delay < 50) {
            if (delay < 1
                && Looper.myLooper().let {
                    it != null && it == looper
                }
            ) runJob(0, action)
            else post(action)
            return null
        }
        val job = if (action is CASJob) {
            action.setJobHandler(this)
            action
        } else WeakRunnableJob(action, this)

        // The message carries the original action, so WeakRunnableJob.cancelJob can remove it with
        // removeCallbacks.
        val msg = Message.obtain(this, action)
        msg.arg1 = delay
        return try {
            // Returns null when the looper rejects the message.
            if (sendMessageAtTime(msg, SystemClock.uptimeMillis() + delay))
                job
            else {
                Log.println(Log.ERROR, "CAS.AI", "Service: Send job failed. See warnings for information")
                null
            }
        } catch (e: IllegalStateException) {
            Log.println(Log.ERROR, "CAS.AI", "Service: Send job failed" + "\n" + Log.getStackTraceString(e))
            null
        }
    }

}
