package com.velvovik.internal

import android.util.Log

/**
 * Logs a failure together with its stack trace as one log entry.
 */
object ErrorLogger {

    /**
     * Appends [separator] and the stack trace of [t] to [message] and prints it at [priority]
     * under [tag]. The message builder is left holding the whole text.
     */
    @JvmStatic
    fun log(t: Throwable, separator: StringBuilder, message: StringBuilder, priority: Int, tag: String) {
        // getStackTraceString returns an empty text for UnknownHostException, so the throwable
        // itself is written then.
        val trace = Log.getStackTraceString(t).ifEmpty { t.toString() }
        message.append(separator).append(trace)
        Log.println(priority, tag, message.toString())
    }
}
