/*
 * Sends analytics events to Firebase Analytics through reflection. The first log call looks up the
 * FirebaseAnalytics class, fetches its instance for the application context, and caches that
 * instance with the logEvent method. Later calls reuse both.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.os.Bundle

import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASAnalytics

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal class FirebaseAnalyticsHandler : CASAnalytics.Handler {

    private var analyticsInstance: Any? = null
    private var logEventMethod: Method? = null

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun log(eventName: String, content: Bundle) {
        // A missing Firebase class throws ClassNotFoundException to the caller and leaves the
        // cache empty, so the lookup is tried again on the next call.
        if (analyticsInstance == null) {
            val instanceClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
            analyticsInstance = instanceClass.getMethod("getInstance", Context::class.java)
                .invoke(null, ServiceLocator.contextService.getContext())!!
            logEventMethod = instanceClass.getMethod("logEvent", String::class.java, Bundle::class.java)
        }
        val instance = analyticsInstance ?: return
        logEventMethod?.invoke(instance, eventName, content)
    }
}
