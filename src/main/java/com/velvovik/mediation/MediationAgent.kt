package com.velvovik.mediation

import android.app.Activity
import android.util.Log
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

/**
 * Older style ad of an adapter ([MediationAdapter]): the engine starts it with the request, the
 * agent loads in [requestAd] and reports through the `onAd...` methods.
 *
 * With [setWaitForPayments] true, the impression is reported on [onAdRevenuePaid] (or when the
 * impression completes) instead of when the ad is shown.
 */
abstract class MediationAgent(unitId: String) : MediationAdBase(33, unitId),
    MediationAdLoaderWork, MediationScreenAd, DebugUnit {

    private var request: MediationAdUnitRequest? = null

    @Volatile
    private var loadPending = false
    private var loaded = false
    private var waitForPayments = false
    private var shown = false
    private var impressionDone = false
    private var active = false

    /** The mediation unit being loaded. */
    var networkInfo: MediationInfo = MediationContentFactory.emptyUnit
        private set

    /** The price floor of the load. */
    var cpm: Double = 0.0
        private set

    /** True in test ad mode. */
    var isDemo: Boolean = false
        private set

    val contextService: ContextService
        get() = request?.contextService ?: ServiceLocator.contextService

    override val logTag: String
        get() = request?.logTag ?: "Agent ${networkInfo.identifier}"

    fun setWaitForPayments(value: Boolean) {
        waitForPayments = value
    }

    fun setCreativeIdentifier(id: String?) {
        creativeId = id
    }

    /** Marks whether the agent's ad is the one currently shown. */
    fun setActiveAd(value: Boolean) {
        active = value
    }

    final override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        networkInfo = (request as? AdRequestData)?.mediationUnit ?: networkInfo
        cpm = request.floor
        isDemo = request.isTestRequest
        if (unitId.isEmpty()) unitId = request.unitId
        onRequestPrepared(request)
        loaded = false
        loadPending = true
        requestAd()
    }

    /** Reads what the agent needs from the request before [requestAd]. */
    internal open fun onRequestPrepared(request: MediationAdUnitRequest) {
    }

    /** Starts loading the network ad; answer with [onAdLoaded] or [onAdFailedToLoad]. */
    abstract fun requestAd()

    /** Shows the loaded ad; answer with [onAdShown] or [onAdFailedToShow]. */
    open fun showAd(activity: Activity) {
        onAdNotReadyToShow()
    }

    open fun isAdCached(): Boolean {
        return loaded && !isExpired()
    }

    /** Drops the loaded network ad. */
    open fun disposeAd() {
        loaded = false
    }

    override fun destroy() {
        loadPending = false
        disposeAd()
        super.destroy()
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        setCallback(callback)
        shown = false
        impressionDone = false
        active = true
        if (!isAdCached()) {
            onAdNotReadyToShow()
            return
        }
        showAd(activity)
    }

    fun onAdLoaded() {
        if (!loadPending) return
        loadPending = false
        loaded = true
        val request = request ?: return
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Agent loaded")
        }
        deliverLoaded(request)
    }

    internal open fun deliverLoaded(request: MediationAdUnitRequest) {
        request.forScreenAd().onSuccess(this)
    }

    fun onAdFailedToLoad(message: String?, code: Int) {
        if (!loadPending) return
        loadPending = false
        loaded = false
        request?.onFailure(AdError(code, message))
    }

    fun onAdNotReadyToShow() {
        onAdFailedToShow(AdError.NOT_READY)
    }

    fun onAdFailedToShow(error: Throwable) {
        onAdFailedToShow(AdError(0, error.message ?: error.toString()))
    }

    fun onAdShown() {
        if (shown) return
        shown = true
        callback?.onAdShowed(this)
        if (!waitForPayments) onAdRevenuePaid()
    }

    /** The network counted (paid) the impression. */
    fun onAdRevenuePaid() {
        if (impressionDone) return
        impressionDone = true
        shown = true
        callback?.onAdImpression(this)
    }

    /** Reports an impression that is still waiting for its paid event, e.g. before a refresh. */
    fun impressionComplete() {
        if (shown && !impressionDone) {
            impressionDone = true
            callback?.onAdImpression(this)
        }
    }

    fun onAdClicked() {
        if (active) callback?.onAdClicked(this)
    }

    fun onAdCompleted() {
        callback?.onUserEarnedReward(this)
    }

    fun onAdClosed() {
        impressionComplete()
        active = false
        loaded = false
        callback?.onAdDismissed(this)
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "$logTag: $message")
    }
}
