package com.cleversolutions.ads.android

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.TargetingOptions
import com.velvovik.internal.impl.AdsSettingsImpl
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.mediation.ContextService

/**
 * Entry point of the SDK: global settings, targeting, and the builder of managers.
 */
object CAS {

    /** CAS ID that loads test ads. */
    const val TEST_ID = "demo"

    /** Global ad settings. */
    @JvmField
    val settings: AdsSettings = AdsSettingsImpl()

    /** What the app knows of its user. */
    @JvmField
    val targetingOptions = TargetingOptions()

    /** The last manager built, used by banner views that were given none. */
    @JvmStatic
    @Volatile
    var manager: MediationManager? = null

    /** Starts building a [MediationManager]. */
    @JvmStatic
    fun buildManager(): ManagerBuilder = ManagerBuilderImpl()

    @JvmStatic
    fun getSDKVersion(): String = "4.0.0-beta8"

    /**
     * Builder of a [MediationManager]: set the CAS ID and options, then call one of the
     * initialize methods.
     */
    interface ManagerBuilder {
        fun withCasId(casId: String): ManagerBuilder

        fun withManagerId(managerId: String): ManagerBuilder

        /** Test ads only; an empty CAS ID then becomes [TEST_ID]. */
        fun withTestAdMode(testAdMode: Boolean): ManagerBuilder

        /** Raw mask of [AdType.toFlag] bits. */
        fun withEnabledAdTypes(flags: Int): ManagerBuilder

        fun withAdTypes(vararg adTypes: AdType): ManagerBuilder

        fun withCompletionListener(listener: InitializationListener): ManagerBuilder

        fun withConsentFlow(flow: ConsentFlow): ManagerBuilder

        fun withFramework(name: String, version: String): ManagerBuilder

        fun withMediationExtras(key: String, value: String): ManagerBuilder

        fun withUserID(userID: String): ManagerBuilder

        fun build(context: Context): MediationManager

        fun initialize(context: Activity): MediationManager

        fun initialize(context: Context): MediationManager

        fun initialize(contextService: ContextService): MediationManager
    }
}
