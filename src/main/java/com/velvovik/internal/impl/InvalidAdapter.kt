/*
 * Singleton adapter that reports itself as invalid. Its config carries a preset init error and log
 * tag, initAds does nothing, getNetworkClass always throws ClassNotFoundException, and both
 * version strings are zeros.
 */
package com.velvovik.internal.impl

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest

import kotlin.reflect.KClass

internal object InvalidAdapter : MediationAdapterBase() {

    @JvmStatic val instance get() = this

    init {
        config.customLogTag = "InvalidAdapter"
        config.initError = AdError(0, "Adapter is not valid")
    }

    override fun initAds(request: MediationInitAdRequest) {
    }

    @Throws(ClassNotFoundException::class)
    override fun getNetworkClass(): KClass<*> = throw ClassNotFoundException()

    override fun getSDKVersion() = "0.0.0"

    override fun getAdapterVersion() = "0.0.0.0"
}
