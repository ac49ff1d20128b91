package com.velvovik.sdk.base

import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.threads.JobHandler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The SDK's threads: the main thread, the SDK's own worker thread ("CAS.AI") and a pool for
 * network and file work. Delayed jobs run through [JobHandler], so a delay of 50 ms or more gives
 * a [CASJob] that can be cancelled; shorter delays are not tracked and give null.
 */
object CASHandler {

    private val mainHandler: JobHandler by lazy { JobHandler(Looper.getMainLooper()) }

    private val workerHandler: JobHandler by lazy {
        val thread = HandlerThread("CAS.AI", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        JobHandler(thread.looper)
    }

    private val ioExecutor: ExecutorService by lazy {
        Executors.newCachedThreadPool(object : ThreadFactory {
            private val count = AtomicInteger()
            override fun newThread(r: Runnable): Thread {
                val thread = Thread(r, "CAS.AI-IO-" + count.incrementAndGet())
                thread.isDaemon = true
                return thread
            }
        })
    }

    /** Whether the calling thread is the main thread. */
    @JvmStatic
    val isMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    /** Runs the action on the main thread: at once when called there, else posted. */
    @JvmStatic
    fun main(action: Runnable) {
        mainHandler.postJob(0, action)
    }

    /** Runs the action on the main thread after the delay in milliseconds. */
    @JvmStatic
    fun main(delayMs: Int, action: Runnable): CASJob? {
        return mainHandler.postJob(delayMs, action)
    }

    /** Posts the action to the SDK's worker thread; it never runs inside this call. */
    @JvmStatic
    fun post(action: Runnable): CASJob? {
        return post(0, action)
    }

    /** Posts the action to the SDK's worker thread after the delay in milliseconds. */
    @JvmStatic
    fun post(delayMs: Int, action: Runnable): CASJob? {
        if (delayMs < 1) {
            workerHandler.post(action)
            return null
        }
        return workerHandler.postJob(delayMs, action)
    }

    /** Runs the action on the SDK's worker thread: at once when called there, else posted. */
    @JvmStatic
    fun worker(action: () -> Unit) {
        workerHandler.postJob(0, Runnable { action() })
    }

    /** Runs the action on a pool thread for blocking network or file work. */
    @JvmStatic
    fun postIO(action: Runnable) {
        ioExecutor.execute {
            try {
                action.run()
            } catch (t: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Service: IO task failed\n" + Log.getStackTraceString(t))
            }
        }
    }

    /** Whether the device has a network connection now. */
    @JvmStatic
    fun isNetworkConnected(): Boolean {
        return ServiceLocator.network.isConnected()
    }
}
