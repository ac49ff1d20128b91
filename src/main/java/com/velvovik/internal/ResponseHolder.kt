package com.velvovik.internal

import java.lang.ref.WeakReference

/**
 * A box for a weakly held reference that its owner replaces over time.
 */
class ResponseHolder<T>(var reference: WeakReference<out T>?)

/**
 * `ResponseHolder(null)` for an owner that casts the held value where it reads it.
 */
fun ResponseHolder(reference: Nothing?): ResponseHolder<Any?> = ResponseHolder<Any?>(reference)
