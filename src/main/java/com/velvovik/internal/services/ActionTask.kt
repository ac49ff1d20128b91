package com.velvovik.internal.services

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.sdk.base.CASHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * One HTTP call. [execute] runs it on the IO pool; [run] runs it on the calling thread, which
 * must not be the main thread. The answer, or the failure, goes to the listener on that thread.
 */
class ActionTask(
    private val request: Request.Builder,
    private val listener: ResponseListener?
) : Runnable {

    fun execute() {
        CASHandler.postIO(this)
    }

    override fun run() {
        val response = try {
            val call = client.newCall(request.build())
            call.execute().use { answer ->
                val bytes = answer.body?.bytes()
                val error = if (answer.isSuccessful) null
                else IOException("HTTP ${answer.code} ${answer.message}".trim())
                HttpResponse(answer.code, bytes, error)
            }
        } catch (e: Throwable) {
            HttpResponse(0, null, e)
        }
        val listener = listener ?: return
        try {
            listener.onReceiveHttpResponse(response)
        } catch (t: Throwable) {
            ErrorLogger.log(
                t, StringBuilder("\n"),
                StringBuilder("Service: HTTP response handler"),
                Log.ERROR, "CAS.AI"
            )
        }
    }

    companion object {
        /**
         * One client for all calls, so connections and threads are shared.
         */
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
        }
    }
}
