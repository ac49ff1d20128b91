package com.velvovik.internal.services

import android.app.Application
import android.content.Context

/** The application the SDK was started with (set when a context is attached to ServiceLocator). */
class AppHolder {

    @Volatile
    private var app: Application? = null

    @Volatile
    private var appContext: Context? = null

    /** Throws IllegalStateException before the SDK has an application context. */
    val application: Application
        get() = app ?: throw IllegalStateException("Application not found: the SDK has not been initialized")

    /** The application context; throws IllegalStateException before the SDK has one. */
    val context: Context
        get() = appContext ?: throw IllegalStateException("Application context not found: the SDK has not been initialized")

    val contextOrNull: Context?
        get() = appContext

    fun attach(context: Context) {
        val applicationContext = context.applicationContext ?: context
        appContext = applicationContext
        (applicationContext as? Application)?.let { app = it }
    }
}
