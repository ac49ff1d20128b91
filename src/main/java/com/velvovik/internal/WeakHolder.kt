package com.velvovik.internal

import java.lang.ref.WeakReference

/**
 * A box for a weakly held reference that its owner replaces over time.
 */
class WeakHolder<T>(var reference: WeakReference<out T>?)

/**
 * `WeakHolder(null)` for an owner that casts the held value where it reads it.
 */
fun WeakHolder(reference: Nothing?): WeakHolder<Any?> = WeakHolder<Any?>(reference)
