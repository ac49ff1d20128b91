/*
 * Bridges mediation ad events to AppLovin MAX adapter listeners, with one subclass per ad format.
 * Each subclass keeps its own listener from setAdapterListener, extends buildLoadRequest with
 * format options, and turns failures into listener calls through notifyLoadFailed and
 * notifyDisplayFailed. Once an ad loads, onAdLoadSuccess registers the bridge for expiry, so a
 * later expiry is reported as a load failure. showAd checks the ad and the activity, attaches the
 * bridge as the ad's event callback, then shows the screen.
 */
package com.velvovik.adapters.applovin.wrapper

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

abstract class AdapterBridgeBase(private val format: AdFormat)
    : MediationAdExpiresCallback, MediationAdCallback {

    open fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // Subclasses that override this must call super first, or onAdExpired will never fire for
        // their ads.
        ad.expiresCallback = this
    }

    final override fun onAdExpired(ad: MediationAd) {
        // In every subclass shown, a load failure also clears the listener, so events after expiry
        // are dropped.
        notifyLoadFailed(MaxAdapterError.AD_EXPIRED)
    }

    final override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        val baseError = MaxAdapterError.AD_DISPLAY_FAILED
        // Keeps AD_DISPLAY_FAILED's code and message as the main error and carries the mediation
        // error's code and message as the third-party details.
        notifyDisplayFailed(
            MaxAdapterError(
                baseError.code,
                baseError.message,
                error.code,
                error.message
            ),
            null
        )
    }

    open fun buildLoadRequest(
        params: MaxAdapterResponseParameters,
        maxFormat: MaxAdFormat
    ): MediationLoadAdBuilder {
        // Base request depends only on the format; subclasses add size, mute or AdChoices options
        // to it.
        return MediationAdFactory.buildLoadRequest(format)
    }

    final override fun getLogTag(): String {
        // Used as the prefix of the error logs written by showAd and the banner view creation.
        return "${format.label} > Internal Bridge"
    }

    /**
     * Implementations keep the listener only when it has their format's listener type, and keep
     * null otherwise.
     */
    abstract fun setAdapterListener(listener: MaxAdapterListener?)

    /**
     * Returns a bundle with the "creative_id" key, or null when the ad has no creative id.
     */
    fun createCreativeBundle(ad: MediationAd): Bundle? {
        val creativeId = ad.creativeId
        if (creativeId != null) {
            val result = Bundle()
            result.putString("creative_id", creativeId)
            return result
        }
        return null
    }

    fun showAd(activity: Activity?, ad: MediationAd?) {
        // A null ad and a non-screen ad both fail here with AD_DISPLAY_FAILED, before the activity
        // is checked, so MISSING_ACTIVITY is reported only for a valid screen ad.
        val screenAd = ad as? MediationScreenAd
        if (screenAd == null) {
            notifyDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
            return
        }
        if (activity == null) {
            notifyDisplayFailed(MaxAdapterError.MISSING_ACTIVITY, null)
            return
        }
        // Only MediationAdBase exposes a callback; setting it sends click, impression and dismiss
        // events to this bridge.
        if (screenAd is MediationAdBase) {
            screenAd.callback = this
        }
        try {
            screenAd.showScreen(activity, this)
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                getLogTag() + " > " + screenAd.sourceName + ": Show screen failed" +
                    "\n" + Log.getStackTraceString(e)
            )
            notifyDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
        }
    }

    abstract fun notifyLoadFailed(error: MaxAdapterError)

    abstract fun notifyDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?)
}
