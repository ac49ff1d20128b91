package com.velvovik.internal.lastpagead

import android.app.Activity
import android.content.Intent
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.LastPageAdContent

/**
 * The "last page" house ad: the app's own [content], loaded at once and shown by
 * [LastPageAdActivity], which finds its handler in MediationContentFactory.lastPageHandler.
 */
class LastPageAdHandler(val content: LastPageAdContent) : MediationAdBase(31, ""), MediationScreenAd,
    MediationAdLoaderWork {

    init {
        // A house ad earns nothing: no price, so the engine does not price it at the floor.
        revenuePrecision = 0
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        request.forScreenAd().onSuccess(this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        MediationContentFactory.lastPageHandler = this
        activity.startActivity(Intent(activity, LastPageAdActivity::class.java))
    }

    fun onShown() {
        callback?.run {
            onAdShowed(this@LastPageAdHandler)
            onAdImpression(this@LastPageAdHandler)
        }
    }

    fun onClicked() {
        callback?.onAdClicked(this)
    }

    fun onClosed() {
        if (MediationContentFactory.lastPageHandler === this) MediationContentFactory.lastPageHandler = null
        callback?.onAdDismissed(this)
    }
}
