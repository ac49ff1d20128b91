package com.velvovik.internal.services

/**
 * Receives the result of an [ActionTask] on the thread that ran the task.
 */
interface ResponseListener {
    fun onReceiveHttpResponse(response: HttpResponse)
}
