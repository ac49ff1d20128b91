package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.consent.ConsentFlowManager
import com.velvovik.internal.content.wrapper.AdContentInfo
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.mediation.AppTargeting
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.base.CASHandler
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's hub: the services, the main adapter of each CAS ID, and the global state of the run
 * (init flags, test and debug mode, the work postponed while a consent flow is presented).
 */
internal object ServiceLocator {

    /** [initFlags] bit: a context is attached and the services are prepared. */
    const val FLAG_CONTEXT = 0x01

    /** [initFlags] bit: a manager has been initialized (test device IDs are fixed from then on). */
    const val FLAG_INITIALIZED = 0x02

    @JvmStatic
    @Volatile
    var initFlags = 0

    @JvmStatic
    @Volatile
    var debugMode = false

    /** False when the SDK was started in a second process of the app, where it does nothing. */
    @JvmStatic
    @Volatile
    var mainProcess = true

    @Volatile
    private var testAdMode = false

    /** Framework of the app (e.g. "Unity"), as given to ManagerBuilder.withFramework. */
    @Volatile
    var frameworkName: String? = null
        private set

    @Volatile
    var frameworkVersion: String? = null
        private set

    @JvmStatic
    @Volatile
    var contextService: ContextService = ContextServiceImpl(null, null, null)
        private set

    /** Follows the app's activities for a context service that is not the SDK's own. */
    @Volatile
    private var lifecycle: ContextServiceImpl? = null

    val appHolder = AppHolder()
    val privacySettings = PrivacySettings()
    val deviceInfo = DeviceInfo()
    val targeting: AppTargeting = AppTargetingImpl(deviceInfo)
    val geoInfo = GeoInfo()
    val network = Connectivity()
    val sdkConfig = SdkConfig()
    val analyticsService = AnalyticsService()
    val session = Session()
    val autoShow = AppReturnAds()
    val expirationTracker = ExpirationTracker()
    val adapters = AdapterRegistry()
    val settingsManager = MediationSettingsManager()
    val consentFlowManager = ConsentFlowManager()

    @JvmStatic
    val formatForPrice = PriceFormatter()

    /** Values given to ManagerBuilder.withMediationExtras, e.g. "OpenTestSuit". */
    private val remoteValues = ConcurrentHashMap<String, String>()

    private val mainAdapters = LinkedHashMap<String, MainAdAdapter>()

    /** Work postponed by [shouldPostpone] while a consent flow is presented; guarded by itself. */
    @JvmField
    val pendingWork = ArrayList<Runnable>()

    /** Impressions of all ads the app showed, over all sessions. */
    @Volatile
    var impressionDepth = 0
        private set

    /** Revenue of all ads the app showed, over all sessions, in micros of USD. */
    @Volatile
    var totalRevenue = 0L
        private set

    @JvmStatic
    fun getLogTag(): String = "Service"

    @JvmStatic
    fun isTestMode(): Boolean = testAdMode

    /**
     * True on a developer's device: in test ad mode, or when CAS.settings.testDeviceIDs holds the
     * device's test id (the upper-case MD5 of the Android ID, as AdMob prints it).
     */
    @JvmStatic
    fun isDeveloperDevice(): Boolean {
        if (testAdMode) return true
        val id = deviceInfo.dpidMd5 ?: return false
        return CAS.settings.testDeviceIDs.any { it.equals(id, ignoreCase = true) }
    }

    @JvmStatic
    fun getRemoteValue(key: String): String? = remoteValues[key]

    /** True when the app set a last page ad content (MediationManager.setLastPageAdContent). */
    @JvmStatic
    fun isLastPageEnabled(): Boolean = MediationContentFactory.lastPageContent != null

    /** Fullscreen ads are not shown while a consent flow is presented. */
    @JvmStatic
    fun isShowBlocked(): Boolean = consentFlowManager.presented

    /** False while the user refused GDPR consent or opted out of sale under CCPA. */
    @JvmStatic
    fun isUserAcceptedPolicy(): Boolean {
        return privacySettings.gdprStatus != 2 && privacySettings.ccpaStatus != 1
    }

    /**
     * Milliseconds until fullscreen ads may be shown: the rest of the trial ad free interval
     * (CAS.settings.trialAdFreeInterval, counted from the app's first install), else 0.
     */
    @JvmStatic
    fun getBaseLoadDelay(): Int {
        val trial = CAS.settings.trialAdFreeInterval
        if (trial <= 0) return 0
        val installed = installTime()
        if (installed <= 0L) return 0
        val left = installed + trial * 1000L - System.currentTimeMillis()
        return if (left > 0) left.coerceAtMost(Int.MAX_VALUE.toLong()).toInt() else 0
    }

    @Volatile
    private var firstInstallTime = -1L

    private fun installTime(): Long {
        if (firstInstallTime < 0L) {
            val context = appHolder.contextOrNull ?: return 0L
            firstInstallTime = try {
                context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            } catch (t: Throwable) {
                0L
            }
        }
        return firstInstallTime
    }

    /**
     * Wraps a context for the SDK. An Activity becomes the current Activity of the SDK's context
     * service for the same application, which is reused.
     */
    @JvmStatic
    fun wrapContext(context: Context): ContextService {
        val appContext = context.applicationContext ?: context
        val application = appContext as? Application ?: context as? Application
        val current = contextService
        if (current is ContextServiceImpl && application != null && current.getContextOrNull() != null
            && current.getApplicationOrNull() === application
        ) {
            if (context is Activity) current.setActivity(context)
            return current
        }
        return ContextServiceImpl(application, appContext, context as? Activity)
    }

    /**
     * Makes [service] the SDK's context service. The first time, the services read the device,
     * the saved privacy values and totals, and the app's activities are followed from then on.
     */
    @JvmStatic
    fun attachContext(service: ContextService) {
        val context = service.getContextOrNull() ?: run {
            Log.println(Log.WARN, "CAS.AI", "Service: Context service without a context is ignored")
            return
        }
        contextService = service
        val appContext = context.applicationContext ?: context
        synchronized(this) {
            appHolder.attach(appContext)
            val tracker = service as? ContextServiceImpl
                ?: lifecycle
                ?: (appContext as? Application)?.let { ContextServiceImpl(it, it, null) }
            lifecycle = tracker
            tracker?.register()
            if ((initFlags and FLAG_CONTEXT) == FLAG_CONTEXT) return
            initFlags = initFlags or FLAG_CONTEXT
        }
        privacySettings.load(appContext)
        deviceInfo.prepare(appContext)
        geoInfo.prepare(appContext)
        val prefs = SdkPreferences.getPreferences(appContext)
        impressionDepth += prefs.getInt(KEY_IMPRESSIONS, 0)
        totalRevenue += prefs.getLong(KEY_REVENUE, 0L)
    }

    /**
     * Queues [task] while a consent flow is presented and returns true; it runs again when the
     * flow is dismissed ([resumePostponed]). Returns false when the task may go on now.
     */
    @JvmStatic
    fun shouldPostpone(task: Runnable): Boolean {
        if (!consentFlowManager.presented) return false
        synchronized(pendingWork) {
            if (!consentFlowManager.presented) return false
            if (!pendingWork.contains(task)) pendingWork.add(task)
        }
        return true
    }

    /**
     * Runs the work postponed while the consent flow was presented. Returns false when it can't
     * run because the SDK has no context; the work is then left to the caller.
     */
    @JvmStatic
    fun resumePostponed(): Boolean {
        if ((initFlags and FLAG_CONTEXT) != FLAG_CONTEXT) return false
        val tasks = synchronized(pendingWork) {
            ArrayList(pendingWork).also { pendingWork.clear() }
        }
        if (tasks.isNotEmpty() && debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "Service: Resume ${tasks.size} postponed tasks")
        }
        for (task in tasks) {
            CASHandler.post(task)
        }
        return true
    }

    /**
     * The manager of the builder's CAS ID. The main adapter of the ID is made once and reused by
     * later builders; its initialization starts here and the builder's listener gets the result.
     */
    fun createManager(builder: ManagerBuilderImpl, ctx: ContextService): MediationManager {
        attachContext(ctx)
        if (builder.testAdMode) testAdMode = true
        remoteValues.putAll(builder.mediationExtras)
        builder.frameworkName?.let {
            frameworkName = it
            frameworkVersion = builder.frameworkVersion
        }
        builder.consentFlow?.let { consentFlowManager.pendingFlow = it }
        initFlags = initFlags or FLAG_INITIALIZED

        val casId = builder.casId
        val adapter: MainAdAdapter
        val manager: MediationManagerImpl
        synchronized(mainAdapters) {
            adapter = mainAdapters[casId] ?: MainAdAdapter(appHolder.context, casId).also {
                mainAdapters[casId] = it
            }
            manager = adapter.manager ?: MediationManagerImpl(builder.enabledAdTypes, casId).also {
                adapter.manager = it
            }
        }
        CAS.manager = manager

        val listener = builder.completionListener
        val config = adapter.config
        val failed = config.initError != null && config.initState != 10
        if (listener != null && !failed) {
            val listeners = adapter.initListeners ?: ArrayList<InitializationListener>()
                .also { adapter.initListeners = it }
            listeners.add(listener)
        }
        when {
            adapter.isInitialized -> {
                // Already started: the new listener gets the result at once.
                if (listener != null) adapter.setInitError(null, null)
            }

            failed -> {
                val error = adapter.lastError ?: config.initError?.message ?: "Initialization failed"
                if (listener != null) CASHandler.main {
                    listener.onCASInitialized(InitialConfiguration(error, manager))
                }
            }

            else -> MediationContentFactory.startAdapterInit(adapter, null, casId)?.buildAndInit()
        }
        return manager
    }

    /** The main adapter of the CAS ID, or null; never creates one. */
    @JvmStatic
    fun findMainAdapter(casId: String): MainAdAdapter? {
        synchronized(mainAdapters) {
            return mainAdapters[casId]
        }
    }

    /**
     * The main adapter of the CAS ID, created and started when missing. Null when the SDK has no
     * context and [context] is null.
     */
    @JvmStatic
    fun getMainAdapter(context: Context?, casId: String): MainAdAdapter? {
        findMainAdapter(casId)?.let { return it }
        if ((initFlags and FLAG_CONTEXT) != FLAG_CONTEXT) {
            if (context == null) return null
            attachContext(wrapContext(context))
        }
        val appContext = appHolder.contextOrNull ?: return null
        var created = false
        val adapter = synchronized(mainAdapters) {
            mainAdapters[casId] ?: MainAdAdapter(appContext, casId).also {
                mainAdapters[casId] = it
                created = true
            }
        }
        if (created) {
            MediationContentFactory.startAdapterInit(adapter, null, casId)?.buildAndInit()
        }
        return adapter
    }

    /** The main adapter made last (network id 33 of the adapter registry). */
    fun lastMainAdapter(): MainAdAdapter? {
        synchronized(mainAdapters) {
            return mainAdapters.values.lastOrNull()
        }
    }

    /**
     * Counts the impression of a shown ad into the app's totals (kept in the SDK preferences) and
     * forwards it to analytics.
     */
    fun registerAd(ad: AdContentInfo) {
        val revenueMicros = (ad.revenue * 1_000_000.0).toLong().coerceAtLeast(0L)
        val depth: Int
        val revenue: Long
        synchronized(this) {
            impressionDepth++
            totalRevenue += revenueMicros
            depth = impressionDepth
            revenue = totalRevenue
        }
        appHolder.contextOrNull?.let { context ->
            CASHandler.postIO {
                SdkPreferences.getPreferences(context).edit()
                    .putInt(KEY_IMPRESSIONS, depth)
                    .putLong(KEY_REVENUE, revenue)
                    .apply()
            }
        }
        try {
            analyticsService.logImpression(ad)
        } catch (t: Throwable) {
            ErrorLogger.log(
                t, StringBuilder("\n"), StringBuilder(analyticsService.logTag).append(": Impression"),
                Log.ERROR, "CAS.AI"
            )
        }
    }

    private const val KEY_IMPRESSIONS = "adsimpressiondepth"
    private const val KEY_REVENUE = "adstotalrevenue"
}
