package com.velvovik.internal.services

import org.json.JSONObject

/**
 * The result of an HTTP call made by [ActionTask].
 *
 * @property statusCode the HTTP status, or 0 when no answer came.
 * @property body the answer's body, null when there is none.
 * @property error why the call failed: the transport error, or an error naming a status outside
 * 200..299 (the body is kept then too). Null for a successful call.
 */
class HttpResponse(
    val statusCode: Int,
    val body: ByteArray?,
    val error: Throwable?
) {

    /**
     * The body as a JSON object, or null when there is no body or it is not a JSON object.
     */
    fun readJson(): JSONObject? {
        val bytes = body
        if (bytes == null || bytes.isEmpty()) return null
        return try {
            JSONObject(String(bytes, Charsets.UTF_8))
        } catch (e: Exception) {
            null
        }
    }

    override fun toString(): String {
        return "HttpResponse(status $statusCode, ${body?.size ?: 0} bytes" +
                (if (error != null) ", $error)" else ")")
    }
}
