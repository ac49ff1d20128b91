/*
 * Base class for one mediation network ad request, and also the runnable timeout job for it.
 * Parameter lookups prefer the attached mediation unit and fall back to the class's own map, and
 * context, targeting, privacy and test mode come from the service locator. A non-null job handler
 * marks the job active. run() is the timeout and reports AdError.TIMEOUT through onFailure, which
 * logs with the elapsed time and cancels the job.
 */
package com.velvovik.internal.content

import android.os.Handler
import android.util.Log
import com.velvovik.internal.mediation.MediationNetworkInfo
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.AppTargeting
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal abstract class MediationRequestJob(private var casId: String) : MediationParameterMap(null),
    CASJob, MediationAdRequest {

    companion object {
        /**
         * Names the adapter and the built-in adapter version for the unit's source id.
         */
        fun buildIntegrationMessage(unit: MediationNetworkInfo): String {
            return "Ads configuration requires integration of " +
                    NetworkHelper.getNetworkSdkName(unit.sourceId) + " adapter version " +
                    NetworkHelper.getBuiltInAdapterVersion(unit.sourceId) +
                    ". Please contact your account manager for support."
        }
    }

    var mediationUnit: MediationNetworkInfo? = null

    private var jobHandler: Handler? = null
    var startTime: Long = 0

    override fun getCasId(): String {
        return casId
    }

    fun setCasId(value: String) {
        casId = value
    }

    override fun getParameter(key: String): Any? {
        // A null result from the unit, whether for a missing key or no unit at all, falls back to
        // this object's own map.
        return mediationUnit?.getParameter(key) ?: super.getParameter(key)
    }

    override fun getParameterKeys(): Set<String> {
        val selfKeys = super.getParameterKeys()
        val unitKeys = mediationUnit?.getParameterKeys()
        // Copies into a new set before merging so the parent's key set is not changed; with no
        // unit, the parent's set is returned as is.
        return if (unitKeys == null) selfKeys else HashSet(selfKeys).apply {
            addAll(unitKeys)
        }
    }

    override fun getUnitLabel(): String {
        return mediationUnit?.unitLabel ?: ""
    }

    override fun isTestRequest(): Boolean {
        return ServiceLocator.isTestMode()
    }

    override fun getContextService(): ContextService {
        return ServiceLocator.contextService
    }

    override fun getTargeting(): AppTargeting {
        return ServiceLocator.targeting
    }

    override fun getPrivacy(): MediationPrivacy {
        return ServiceLocator.privacySettings
    }

    override fun getJobHandler(): Handler? {
        return jobHandler
    }

    override fun setJobHandler(handler: Handler) {
        jobHandler = handler
    }

    override fun cancelJob() {
        // Removing this runnable stops a pending timeout, and clearing the handler makes
        // isJobActive() false.
        jobHandler?.removeCallbacks(this)
        jobHandler = null
    }

    override fun isJobActive(): Boolean {
        return jobHandler != null
    }

    override fun run() {
        // Cleared before onFailure so the job already reads as inactive while failure handling
        // runs.
        jobHandler = null
        onFailure(AdError.TIMEOUT)
    }

    override fun onFailure(error: AdError) {
        // Error code 10 or a render exception logs at WARN, which is above DEBUG and so always
        // prints; other failures log at VERBOSE only in debug mode.
        val isWarning = error.code == 10 || error is AdRenderException
        val level = if (isWarning) Log.WARN else Log.VERBOSE
        if (level > Log.DEBUG || CAS.settings.debugMode) {
            // An unset startTime reports 0 ms; for example, a startTime of 1000 with a current
            // time of 1450 reports 450 ms.
            val duration = if (startTime > 0) System.currentTimeMillis() - startTime else 0L
            Log.println(level, "CAS.AI", "$logTag: Failed: $error [$duration ms]")
        }
        cancelJob()
    }

}
