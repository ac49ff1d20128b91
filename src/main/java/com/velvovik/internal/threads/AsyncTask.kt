package com.velvovik.internal.threads

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.sdk.base.CASHandler

/**
 * A task posted off the main thread: [computeInBackground] runs where the task is run, then
 * [onResult] gets its result on the main thread. A failure of either step is logged; after a
 * failed computation onResult is not called.
 */
abstract class AsyncTask<T> : Runnable {

    /**
     * The background step; its result goes to [onResult].
     */
    abstract fun computeInBackground(): T

    /**
     * The main-thread step.
     */
    abstract fun onResult(result: T)

    override fun run() {
        val result = try {
            computeInBackground()
        } catch (t: Throwable) {
            ErrorLogger.log(
                t, StringBuilder("\n"),
                StringBuilder("Service: ").append(javaClass.simpleName).append(" in background"),
                Log.ERROR, "CAS.AI"
            )
            return
        }
        CASHandler.main(Runnable {
            try {
                onResult(result)
            } catch (t: Throwable) {
                ErrorLogger.log(
                    t, StringBuilder("\n"),
                    StringBuilder("Service: ").append(javaClass.simpleName).append(" result"),
                    Log.ERROR, "CAS.AI"
                )
            }
        })
    }
}
