package com.velvovik.adapters.promo

import java.io.File
import okhttp3.Request

/**
 * Downloads one creative with the HTTP client of CrossPromoManager into its cache file, marks the
 * file complete in "<file>.casMeta" and reports the new state to the entry: 1 ready, 0 when the
 * server refuses the file, 2 when the connection fails.
 */
internal class DownloadTask(
    private val url: String,
    private val file: File,
    private val target: PromoCache,
    private val logger: PromoLogger
) : Runnable {

    @Volatile
    private var done = false

    fun isDone() = done

    override fun run() {
        var state = 2
        var message: String? = null
        var bytes: ByteArray? = null
        try {
            val request = Request.Builder().url(url).build()
            CrossPromoManager.getHttpClient().newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val body = response.body!!.bytes()
                    file.writeBytes(body)
                    PromoCache.writeMeta(File(file.path + ".casMeta"), hashMapOf<String, String?>("Complete" to "1"))
                    bytes = body
                    state = 1
                } else {
                    state = 0
                    message = "HTTP ${response.code}"
                }
            }
        } catch (e: Throwable) {
            message = e.toString()
        }
        logger.debug("Cache ${target.typeName} load from $url ended with state $state ${message ?: ""}")
        done = true
        target.finishLoad(state, message, bytes)
    }
}
