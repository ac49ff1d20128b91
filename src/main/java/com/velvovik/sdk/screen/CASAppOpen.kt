package com.velvovik.sdk.screen

import android.app.Activity
import android.content.Context
import com.velvovik.internal.content.screen.AppOpenContentLoader
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.LoadAdCallback

/**
 * An app-open ad of one CAS ID: load it, then show it while the app comes to the foreground.
 */
class CASAppOpen(context: Context?, casId: String) {

    private val ad = AppOpenContentLoader(context, casId)

    val isLoaded: Boolean
        get() = ad.isAdReady()

    /** Loads an ad; [callback] hears the result of this load once. */
    fun load(callback: LoadAdCallback?) {
        ad.loadCallback = callback
        ad.requestLoad()
    }

    fun show(activity: Activity, callback: AdCallback?) {
        ad.callback = callback
        ad.show(activity)
    }
}
