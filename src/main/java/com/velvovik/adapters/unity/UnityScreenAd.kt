/*
 * Adapts Unity Ads full-screen placements to the mediation screen-ad interface through the static
 * UnityAds load and show calls, with this object serving as both load and show listener. loadAdUI
 * stores the request and starts a load tagged with a fresh creativeId. The load callbacks report
 * to that request. showScreen later shows the placement by unitId with the same objectId, so it
 * must follow a successful load. Show events go to the inherited callback.
 */
package com.velvovik.adapters.unity

import android.app.Activity
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import java.util.UUID

class UnityScreenAd : MediationAdBase(), MediationScreenAd, MediationAdLoaderUI,
    IUnityAdsLoadListener, IUnityAdsShowListener {

    /**
     * Pending load request; onUnityAdsAdLoaded reports success to it and then clears it.
     */
    private var screenAdRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenAdRequest = request.forScreenAd()

        // A fresh random id links the load and the later show as Unity's objectId
        creativeId = UUID.randomUUID().toString()

        // UnityAds.load returns without a result; the outcome arrives later through
        // onUnityAdsAdLoaded or onUnityAdsFailedToLoad on this object.
        UnityAds.load(request.unitId, UnityAdsLoadOptions().apply {
            request.bidResponse?.let { adMarkup = it }
            objectId = creativeId
        }, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        screenAdRequest?.onSuccess(this)
        screenAdRequest = null
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String?,
        error: UnityAds.UnityAdsLoadError?,
        message: String?
    ) {
        // NO_FILL and TIMEOUT map to named AdError constants, and two other load errors map to
        // numeric AdError codes carrying Unity's message. Any other error, including a null one,
        // becomes INTERNAL_ERROR.
        screenAdRequest?.run {
            onFailure(
                when (error) {
                    UnityAds.UnityAdsLoadError.NO_FILL -> AdError.NO_FILL
                    UnityAds.UnityAdsLoadError.TIMEOUT -> AdError.TIMEOUT
                    UnityAds.UnityAdsLoadError.INITIALIZE_FAILED -> AdError(7, message)
                    UnityAds.UnityAdsLoadError.INVALID_ARGUMENT -> AdError(10, message)
                    else -> AdError(AdError.INTERNAL_ERROR, message)
                }
            )
        }
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        callback?.onAdClicked(this)
    }

    override fun onUnityAdsShowComplete(
        placementId: String?,
        state: UnityAds.UnityAdsShowCompletionState?
    ) {
        // The reward is granted only when the state is COMPLETED, so a SKIPPED or null state
        // yields only the dismissal. Dismissal follows in every case, after the reward when there
        // is one.
        callback?.run {
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED)
                onUserEarnedReward(this@UnityScreenAd)
            onAdDismissed(this@UnityScreenAd)
        }
    }

    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        // Show errors are mapped in the same way as load errors. A null or unlisted error becomes
        // INTERNAL_ERROR with Unity's message, while ALREADY_SHOWING carries no message.
        callback?.onAdFailedToShow(
            this, when (error) {
                UnityAds.UnityAdsShowError.NO_CONNECTION -> AdError.NO_CONNECTION
                UnityAds.UnityAdsShowError.TIMEOUT -> AdError.TIMEOUT
                UnityAds.UnityAdsShowError.ALREADY_SHOWING -> AdError(12)
                UnityAds.UnityAdsShowError.NOT_READY -> AdError.NOT_READY
                UnityAds.UnityAdsShowError.NOT_INITIALIZED -> AdError(7, message)
                UnityAds.UnityAdsShowError.INVALID_ARGUMENT -> AdError(10, message)
                else -> AdError(AdError.INTERNAL_ERROR, message)
            }
        )
    }

    /**
     * The start of the show is reported as the impression.
     */
    override fun onUnityAdsShowStart(placementId: String?) {
        callback?.onAdImpression(this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        // A finishing activity fails the show at once through the passed callback, without calling
        // UnityAds.show.
        if (activity.isFinishing) {
            callback.onAdFailedToShow(this, AdError(AdError.INTERNAL_ERROR, "Activity is finished"))
            return
        }
        val options = UnityAdsShowOptions()
        // Reusing the creativeId generated in loadAdUI ties this show to the objectId used for the
        // load.
        options.objectId = creativeId
        UnityAds.show(activity, unitId, options, this)
    }
}
