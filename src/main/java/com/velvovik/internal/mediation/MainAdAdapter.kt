/*
 * Acts as the mediation core for one CAS ID. At construction it loads a cached or bundled settings
 * object. initAds then applies that configuration, or sends a remote-configuration request that is
 * given this adapter. applyRemoteConfig pushes server values into global ads settings, device
 * info, analytics, geo and privacy state, then calls run. run initialises networks, rebuilds the
 * per-format controllers in adUnits and reports success. Failures go through setInitError, which
 * records lastError and notifies initListeners on the main handler. obtainUnit creates one
 * controller per ad format on demand, and reportUnitError disables failing units on a worker
 * thread.
 */
package com.velvovik.internal.mediation

import android.content.Context
import android.location.Geocoder
import android.telephony.TelephonyManager
import android.util.Log
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.impl.AdsSettingsImpl
import com.velvovik.internal.impl.InitFailedManager
import com.velvovik.internal.impl.InvalidAdapter
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.integration.CasIntegration
import com.velvovik.internal.services.RemoteConfigRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import org.json.JSONObject
import java.util.Locale
import kotlin.reflect.KClass

/**
 * run is the final initialization step, reached from applyRemoteConfig; implementing Runnable lets
 * the instance itself be passed where a Runnable is expected, as in
 * ServiceLocator.shouldPostpone(this).
 */
internal class MainAdAdapter(context: Context, casId: String) : MediationAdapterBase(), Runnable {

    override fun getSDKVersion(): String {
        return "4.0.0-beta8"
    }

    override fun getAdapterVersion(): String = "4.0.0-beta8"

    override fun getNetworkClass(): KClass<*> = CAS::class

    var manager: MediationManagerImpl? = null
    /**
     * Read through config, which init fills before anything else; inside init the constructor
     * parameter of the same name shadows this property.
     */
    val casId: String
        get() = config.casId

    /**
     * Outside test mode a new server config replaces this object; in test mode the server values
     * are copied into it instead. Callers should re-read the property rather than keep the old
     * reference.
     */
    var remoteConfig: MediationConfig
    /**
     * Text of the last init failure; null means none is pending. It selects the fallback request
     * body in initAds, makes run schedule a restore retry, and lets setInitError skip repeated
     * identical texts.
     */
    var lastError: String? = null
    /**
     * Null means nobody is waiting, and setInitError returns before posting. The list is dropped
     * only after a notification without error, so listeners told of a failure are told again on a
     * later success.
     */
    var initListeners: ArrayList<InitializationListener>? = null
    /**
     * Indexed by AdFormat.value; its length of 7 bounds the check in obtainUnit, and run replaces
     * the whole array with rebuilt controllers.
     */
    var adUnits = arrayOfNulls<MediationLoader>(7)
    val formatSlots = arrayOfNulls<AdLoadQueue?>(7)
    /**
     * Per-format request lists, touched only inside synchronized(lock): run nulls every slot and
     * removeRequest drops single entries.
     */
    val formatRequests =
        arrayOfNulls<ArrayList<MediationNetworkInfo>>(7)
    val lock = Any()

    /**
     * The ID is stored in config first. Settings are then looked up in order: cached settings,
     * then raw settings for the same path suffix, then an empty MediationConfig.
     */
    init {
        config.setCasId(casId)
        val path = CoreHelpers.settingsSuffix(casId)
        // Falls back to the given context when applicationContext is null.
        val app = context.applicationContext ?: context
        val cached = SettingsLoader.loadCachedSettings(app, path)
            ?: SettingsLoader.loadRawSettings(app, path)
            ?: MediationConfig()
        remoteConfig = cached
        // In test mode the test settings become remoteConfig after the loaded values are copied
        // into them, so later server configs are merged into this test object.
        if (ServiceLocator.isTestMode()) {
            val test = SettingsLoader.loadTestSettings()
            test.copyFrom(remoteConfig)
            remoteConfig = test
        }
        config.customLogTag = "Main"
        config.setAdapter(this, 33)
    }

    /**
     * There are three paths. A test request whose ID has no '.' skips cache and server. A config
     * already marked ready is applied at once. Any other case builds and sends a
     * RemoteConfigRequest.
     */
    override fun initAds(request: MediationInitAdRequest) {
        // If the class no longer carries its declared name, an error pointing at the shrinker
        // rules is logged; initialization still continues.
        if (MainAdAdapter::class.simpleName != "MainAdAdapter") {
            Log.println(
                Log.ERROR, "CAS.AI",
                "$logTag: Failed to find some required classes. Please ensure proguard rules have not been omitted from the build."
            )
        }
        // A throw from this probe means org.json is not the platform implementation; it is only
        // logged and init goes on.
        try {
            JSONObject.wrap(JSONObject.NULL)
        } catch (t: Throwable) {
            val builder = StringBuilder().append(logTag)
                .append(": Detected non-Android core JSON library. Please double-check that none of your third party libraries include custom implementation of org.json.JSONObject.")
            ErrorLogger.log(t, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
        }

        // Example: a test request with casId "demo" calls applyRemoteConfig(null, null), so only
        // the connectivity check there decides between success and "Connection failed".
        if (request.isTestRequest && !config.casId.contains('.')) {
            applyRemoteConfig(null, null)
            return
        }

        // run sets isReady after a configuration has been applied, so a config that is already
        // ready needs no server round-trip.
        if (remoteConfig.isReady) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Remote configuration applied from cache")
            }
            applyRemoteConfig(null, null)
        } else {
            val context = ServiceLocator.appHolder.application
            try {
                val job = RemoteConfigRequest(context, this)
                // A previous failure recorded in lastError sends the fallback body directly; a
                // throw while building the full body also falls back to it.
                if (lastError == null) {
                    try {
                        job.buildBody(context)
                    } catch (t: Throwable) {
                        Log.println(
                            Log.WARN, "CAS.AI",
                            "$logTag: Failed to create request body" + "\n" + Log.getStackTraceString(t)
                        )
                        job.buildFallbackBody()
                    }
                } else {
                    job.buildFallbackBody()
                }

                val debugUnit = job.debugUnit
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "${debugUnit.logTag}: Update Remote configuration")
                }
                // Any exception thrown while creating or sending the request is caught below.
                job.client.send()
            } catch (t: Throwable) {
                val builder = StringBuilder().append(logTag).append(": Failed to create server request")
                ErrorLogger.log(t, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
                // Applies whatever remoteConfig already holds, so initialization still reaches
                // applyRemoteConfig without server data.
                applyRemoteConfig(null, null)
            }
        }
    }

    /**
     * Banner, interstitial, native and rewarded requests pass basic = true, so they fail until the
     * adapter is initialized.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        return obtainUnit(request, true)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        return obtainUnit(request, true)
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        return obtainUnit(request, true)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        return obtainUnit(request, true)
    }

    /**
     * App open passes basic = false and can get a controller before initialization completes.
     */
    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? {
        return obtainUnit(request, false)
    }

    override fun run() {
        // Postponement is checked first. It is checked a second time only when showAutomatically
        // returns true, and either positive check leaves initialization unfinished.
        if (ServiceLocator.shouldPostpone(this)) {
            if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "$logTag: postponed")
            return
        }
        if (ServiceLocator.consentFlowManager.showAutomatically(remoteConfig)
            && ServiceLocator.shouldPostpone(this)
        ) return

        if (ServiceLocator.isTestMode()) {
            Log.println(
                Log.ERROR, "CAS.AI",
                "$logTag: complete (4.0.0-beta8) in TEST AD MODE '${config.casId}'\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\nMake sure you replace these test ad mode to FALSE before publishing your app.\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
        } else {
            Log.println(
                Log.INFO, "CAS.AI",
                "$logTag: complete (4.0.0-beta8) for '${config.casId}' from ${remoteConfig.location}"
            )
        }
        // Every per-format request list is dropped under lock before the new configuration is
        // used.
        synchronized(lock) {
            for (i in formatRequests.indices) {
                formatRequests[i] = null
            }
        }

        // Marks the config as applied, so a later initAds takes the cached path.
        remoteConfig.isReady = true
        // Each index with non-null network settings is initialised, then index 3 is always
        // attempted; initNetwork returns early for an invalid adapter.
        for ((i, unit) in remoteConfig.networkSettings.withIndex()) {
            if (unit != null) initNetwork(i, false)
        }
        initNetwork(3, false)

        // Current privacy settings are pushed to the adapter at index 9.
        ServiceLocator.adapters.getAdapter(9, null)
            .onUserPrivacyChanged(ServiceLocator.privacySettings)

        // A remote value "OpenTestSuit" overrides the config's openTestSuit. The matching network
        // is initialised with openTestSuit = true, which bypasses the early_init check in
        // initNetwork. "cas" instead posts CasIntegration to the main handler after 2000 ms, but
        // only when a manager and an activity exist.
        when (ServiceLocator.getRemoteValue("OpenTestSuit") ?: remoteConfig.openTestSuit) {
            "admob" -> {
                if (CAS.settings.debugMode) Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "$logTag: " + NetworkHelper.getNetworkDisplayName(0) + " Begin early init for Test Suit"
                )
                initNetwork(0, true)
            }
            "max" -> {
                if (CAS.settings.debugMode) Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "$logTag: " + NetworkHelper.getNetworkDisplayName(5) + " Begin early init for Test Suit"
                )
                initNetwork(5, true)
            }
            "is" -> {
                if (CAS.settings.debugMode) Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "$logTag: " + NetworkHelper.getNetworkDisplayName(14) + " Begin early init for Test Suit"
                )
                initNetwork(14, true)
            }
            "cas" -> {
                val manager = manager
                if (manager != null) {
                    val integration = CasIntegration(manager)
                    if (integration.activity != null) {
                        CASHandler.main(2000, integration)
                    }
                }
            }
        }
        // Each existing controller is rebuilt from the new config with its format's ecpm floor.
        // The new one takes over the current request and selected handler and is started. The old
        // one loses its request and has its handlers cleared. Null slots stay null, and a null
        // from createController empties the slot.
        adUnits = adUnits.map { oldUnit ->
            var newUnit: MediationLoader? = null
            if (oldUnit != null) {
                val config = remoteConfig
                val format = oldUnit.adFormat
                val options = config.ecpmFloors[format.value]
                newUnit = WaterfallBuilder.createController(
                    format,
                    this.config.casId,
                    config,
                    options
                )
                newUnit?.apply {
                    currentRequest = oldUnit.currentRequest
                    selectedHandler = oldUnit.selectedHandler
                    startRequest()
                }
                // Recycle old controller if exist
                oldUnit.currentRequest = null

                for (handler in oldUnit.handlers) {
                    handler.clear()
                }
            }
            newUnit
        }.toTypedArray()

        // Providers free memory only after the controllers have been rebuilt.
        for (provider in remoteConfig.providers) {
            provider.freeMemory()
        }

        // When an earlier attempt left lastError set, it is cleared and a restore init is
        // scheduled 60000 ms (one minute) later.
        if (lastError != null) {
            lastError = null
            this.config.scheduleRestoreInit(60000)
        }

        config.onSuccess()

        manager?.run {
            // Auto-load needs loadingMode other than 5 plus the type bit: 2 for interstitial, 4
            // for rewarded. Example: enabledTypes 6 enables both, 2 only interstitial.
            val enableBasic = CAS.settings.loadingMode != 5
            interstitialScreen.setAutoLoadEnabled(
                enableBasic && enabledTypes and 2 == 2)
            rewardedScreen.setAutoLoadEnabled(
                enableBasic && enabledTypes and 4 == 4)
        }

        // Clears lastError and notifies listeners without an error.
        setInitError(null, null)
    }

    /**
     * Skips the invalid adapter, applies the remote settings, and only continues while the adapter
     * holder's reference is still alive. Without openTestSuit, init proceeds only when
     * getIntParameter returns 1. The first argument passed to it is 1 when initState is 3 and 0
     * otherwise.
     */
    fun initNetwork(network: Int, openTestSuit: Boolean) {
        val adapter = ServiceLocator.adapters.getAdapter(network, null)
        if (adapter === InvalidAdapter.instance) return
        adapter.config.applySettings(remoteConfig, null)

        if (adapter.config.adapterHolder.reference?.get() != null) {
            if (!openTestSuit && adapter.config.getIntParameter(
                    if (adapter.config.initState == 3) 1 else 0,
                    "early_init"
                ) != 1
            ) return
            MediationContentFactory.startAdapterInit(adapter, null, config.casId)
                ?.buildAndInit()
        }
    }

    /**
     * Server error texts map to init errors: "Not registered ID" and unknown texts give code 10,
     * and "Connection failed" gives NO_CONNECTION. "Server error" fails with code 0 only when no
     * providers are known. Otherwise it falls through and applies the current config.
     */
    fun applyRemoteConfig(newConfig: MediationConfig?, serverError: String?) {
        if (serverError != null) {
            when (serverError) {
                "Not registered ID" -> {
                    Log.println(Log.ERROR, "CAS.AI", "$logTag: CAS ID is not registered in system: ${config.casId}")
                    return setInitError(AdError(10, serverError), serverError)
                }

                "Connection failed" -> {
                    return setInitError(AdError.NO_CONNECTION, serverError)
                }

                "Server error" -> {
                    if (remoteConfig.providers.isEmpty()) {
                        return setInitError(AdError(0, serverError), serverError)
                    }
                }

                else -> {
                    return setInitError(AdError(10, serverError), serverError)
                }
            }
        }
        if (newConfig != null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Apply new remote configuration")
            }
            // Test mode merges into the test config; otherwise the new config replaces it.
            if (ServiceLocator.isTestMode()) {
                // Apply new remote config to initial test config
                remoteConfig.copyFrom(newConfig)
            } else {
                // Replace current config by new remote config
                remoteConfig = newConfig
            }
        } else if (!ServiceLocator.network.isConnected()) {
            return setInitError(AdError.NO_CONNECTION, "Connection failed")
        }
        val settings = CAS.settings as AdsSettingsImpl
        val config = remoteConfig

        // A value of -1 or less means unset. Each applied value ORs its bit into remoteLockFlags.
        // Example: bannerRefresh 30 with interDelay -1 adds bit 1 only.
        if (config.bannerRefresh > -1) {
            settings.bannerRefreshInterval = config.bannerRefresh
            settings.remoteLockFlags = settings.remoteLockFlags or 1
            if (settings.debugMode)
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "AdsSettings: [Remote Settings] Banner Ads refresh interval changed to ${config.bannerRefresh} sec"
                )
        }
        if (config.interDelay > -1) {
            settings.interstitialInterval = config.interDelay
            settings.remoteLockFlags = settings.remoteLockFlags or 2
            if (settings.debugMode)
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "AdsSettings: [Remote Settings] Interstitial Ads interval changed to ${config.interDelay} sec"
                )
        }
        if (config.trialAdFreeSec > -1) {
            settings.trialAdFreeInterval = config.trialAdFreeSec
            settings.remoteLockFlags = settings.remoteLockFlags or 4
            if (settings.debugMode)
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "AdsSettings: [Remote Settings] Trial Ad Free interval changed to ${config.trialAdFreeSec} sec"
                )
        }
        val device = ServiceLocator.deviceInfo

        val ip = config.userIp
        if (ip != null) {
            // Any address containing ':' is stored as IPv6, otherwise as IPv4.
            if (ip.contains(':')) {
                device.userIpv6 = ip
            } else {
                device.userIpv4 = ip
            }
        }

        config.appName?.let {
            device.appName = it
        }
        config.storeUrl?.let {
            device.storeUrl = it
        }
        config.category?.let {
            device.category = it
        }

        // Block lists are unioned into the device sets, created when null, and never replaced.
        val blockedCategories = config.blockedIabCategories
        if (blockedCategories != null) {
            if (device.blockedIabCategories == null) {
                device.blockedIabCategories = HashSet()
            }
            device.blockedIabCategories?.apply {
                addAll(blockedCategories)
            }
        }

        val blockApps = config.blockedAdApps
        if (blockApps != null) {
            if (device.blockedAdApps == null) {
                device.blockedAdApps = HashSet()
            }
            device.blockedAdApps?.apply {
                addAll(blockApps)
            }
        }

        val blockedDomains = config.blockedAdDomains
        if (blockedDomains != null) {
            if (device.blockedAdDomains == null) {
                device.blockedAdDomains = HashSet()
            }
            device.blockedAdDomains?.apply {
                addAll(blockedDomains)
            }
        }

        // The IP is fetched only when the server supplied neither form.
        if (device.userIpv4 == null && device.userIpv6 == null) {
            device.fetchUserIp()
        }

        val sdkConfig = ServiceLocator.sdkConfig
        // Flags are overwritten only while they equal 4; test mode then ORs in 8.
        if (sdkConfig.flags == 4) {
            sdkConfig.flags = config.collectAnalytics
            if (ServiceLocator.isTestMode()) {
                sdkConfig.flags = sdkConfig.flags or 8
            }
        }
        val commission = config.revenueCommission
        // A commission percentage maps to a revenue multiplier. Example: 30 gives 0.7 and 100
        // gives 0. Values outside 0..100 leave the multiplier unchanged.
        if (commission in 0..100) {
            sdkConfig.revenueMultiplier = 1F - commission / 100F
        }
        val tenjinApiKey = config.tenjinApiKey
        if (tenjinApiKey != null) {
            // Skipped when analytics is null.
            sdkConfig.analytics?.apiKey = tenjinApiKey
        }
        sdkConfig.refresh()

        val geoService = ServiceLocator.geoInfo
        val context = ServiceLocator.appHolder.context
        geoService.prepare(context)
        // Country from the targeting location has priority over the server geo
        val userCountry: String? = try {
            val location = CAS.targetingOptions.location
            if (location != null) {
                Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
                    ?.getOrNull(0)?.countryCode
            } else {
                null
            }
        } catch (t: Throwable) {
            null
        }
        if (userCountry != null) {
            geoService.countryCode = userCountry
            geoService.countrySource = 1
        } else {
            val serverCountry = config.location
            if (serverCountry != null) {
                geoService.countryCode = serverCountry
                geoService.countrySource = 2
            } else if (geoService.countryCode == null) {
                val simCountry: String? = try {
                    val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    if (telephony != null) {
                        val simCountryIso = telephony.simCountryIso
                        // Only two-letter codes are accepted, upper-cased. The network country is
                        // tried only for non-CDMA phones.
                        if (simCountryIso != null && simCountryIso.length == 2) {
                            simCountryIso.uppercase(Locale.getDefault())
                        } else if (telephony.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                            val networkCountryIso = telephony.networkCountryIso
                            if (networkCountryIso != null && networkCountryIso.length == 2) {
                                networkCountryIso.uppercase(Locale.getDefault())
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } catch (t: Throwable) {
                    null
                }
                // The code is assigned even when null, but the source is set only for a real
                // value.
                geoService.countryCode = simCountry
                if (simCountry != null) {
                    geoService.countrySource = 1
                }
            }
        }
        val countryIso2 = geoService.countryCode
        // ISO2 is converted through Locale. If that is empty or fails, the fallbacks are
        // config.userCountry, then the existing countryIso3, then the device locale.
        var iso3Country: String? = if (!countryIso2.isNullOrEmpty()) {
            try {
                Locale("en", countryIso2).isO3Country
            } catch (t: Throwable) {
                val builder = StringBuilder("LocationService: Convert Country ISO code 2 to 3")
                ErrorLogger.log(t, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
                null
            }
        } else {
            null
        }
        if (iso3Country == null) {
            iso3Country = config.userCountry ?: geoService.countryIso3 ?: try {
                context.resources.configuration.locale?.isO3Country
            } catch (t: Throwable) {
                null
            }
        }
        geoService.countryIso3 = iso3Country

        val privacySettings = ServiceLocator.privacySettings
        val privacy = config.privacy
        // A server privacy standard overrides the local one.
        if (privacy != null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Server apply privacy policy: $privacy")
            }
            privacySettings.privacyStandard = privacy
        }
        val privacyPreference = config.privacyPref
        // A status still at 0 is set from privacyPref. Bit 1 enables the GDPR default, with bit 2
        // choosing 1 over 2. Bits 4 and 8 do the same for CCPA. Example: pref 5 sets both statuses
        // to 2.
        if (privacySettings.gdprStatus == 0
            && privacyPreference and 1 == 1
        ) {
            privacySettings.gdprStatus =
                if (privacyPreference and 2 == 2) {
                    1
                } else {
                    2
                }
        }
        if (privacySettings.ccpaStatus == 0
            && privacyPreference and 4 == 4
        ) {
            privacySettings.ccpaStatus =
                if (privacyPreference and 8 == 8) {
                    1
                } else {
                    2
                }
        }

        // Every path that gets this far finishes initialization through run.
        run()
    }

    fun setInitError(error: AdError?, errorText: String?) {
        // config.onFailure is reached before the duplicate check, so the config always sees the
        // error. Only listener work is skipped for a repeated non-null text.
        if (error != null) config.onFailure(error)
        if (errorText != null && lastError == errorText) return

        lastError = errorText
        // Any error text reports consent status 0 to the pending flow's dismiss listener.
        if (errorText != null) {
            val consentFlow = ServiceLocator.consentFlowManager
            val dismissListener = consentFlow.pendingFlow?.dismissListener
            consentFlow.reportStatus(0, dismissListener)
        }

        if (initListeners == null) return

        // Listeners are called on the main handler. errorText is captured now, while lastError is
        // re-read when the block runs.
        CASHandler.main {
            val listeners = initListeners ?: return@main
            val initError = this@MainAdAdapter.lastError

            // Listeners get an InitFailedManager when no manager exists.
            val manager: MediationManager = this.manager ?: InitFailedManager(config.casId)

            val countryGeo = ServiceLocator.geoInfo.countryCode
            val privacySettings = ServiceLocator.privacySettings
            val consentFlow = ServiceLocator.consentFlowManager
            // Consent is required when GDPR status is not 1, the flow status is at most 3, and
            // either CCPA applies or GDPR applies.
            val requireConsentFlow =
                privacySettings.gdprStatus != 1
                        && consentFlow.status <= 3
                        && (privacySettings.privacyStandard == "ccpa"
                        || privacySettings.isAppliesGDPR)
            val consentStatus =
                if (errorText != null) 10
                else consentFlow.status

            val config = InitialConfiguration(
                initError, manager,
                countryGeo, requireConsentFlow, consentStatus
            )

            // Each listener is isolated, so one throwing does not stop the rest.
            for (listener in listeners) {
                try {
                    listener.onCASInitialized(config)
                } catch (t: Throwable) {
                    val builder = StringBuilder().append(logTag).append(": Init listener")
                    ErrorLogger.log(t, StringBuilder("\n"), builder, Log.ERROR, "CAS.AI")
                }
            }

            if (config.error == null) {
                initListeners = null
            }
        }
    }

    /**
     * The guard parses as (basic && !isInitialized) || index out of range. A controller is created
     * on first use and cached. A null result reports code 10 and returns null, leaving the slot
     * empty so the next call tries again.
     */
    fun obtainUnit(request: MediationAdUnitRequest, basic: Boolean): MediationLoader? {
        val unitIndex = request.format.value
        if (basic && !isInitialized || adUnits.size <= unitIndex) {
            request.onFailure(config.initError ?: AdError.NOT_INITIALIZED)
            return null
        }
        var loader = adUnits[unitIndex]
        if (loader == null) {
            loader = WaterfallBuilder.createController(
                request.format,
                config.casId,
                remoteConfig,
                remoteConfig.ecpmFloors[request.format.value]
            )
            adUnits[unitIndex] = loader
        }
        if (loader == null) {
            request.onFailure(
                AdError(
                    10,
                    "CAS Id '${config.casId}' has no configuration for the " +
                            request.format.label + " Ad format. Please contact our manager."
                )
            )
        }
        return loader
    }

    /**
     * Removes one request under the same lock that run uses to clear the lists.
     */
    fun removeRequest(format: AdFormat, data: MediationNetworkInfo) {
        synchronized(lock) {
            formatRequests[format.value]?.remove(data)
        }
    }

    fun reportUnitError(
        format: AdFormat,
        reportType: Int,
        error: AdError?,
        data: MediationNetworkInfo?,
        sourceName: String?
    ) {
        // Runs on the worker. Types 1 and 5 release every unit whose sourceName matches, apply the
        // error delay and notify the controller. Types 1 and 3 drop a "Core" request, so type 1
        // does both.
        CASHandler.worker {
            if (reportType == 1 || reportType == 5) {
                val network = sourceName ?: data?.net
                if (network != null) {
                    val unit = adUnits[format.value]
                    if (unit != null) {
                        for (handler in unit.handlers) {
                            for (i in 0 until handler.unitCount) {
                                val mediationBid = handler.getUnitAt(i)
                                if (mediationBid.sourceName == network) {
                                    mediationBid.releaseAd()
                                    mediationBid.applyErrorDelay(error)
                                    unit.notifyEvent(mediationBid, handler)
                                    Log.println(Log.WARN, "CAS.AI", "${mediationBid.logTag}: Unit disabled as invalid")
                                }
                            }
                        }
                    }
                }
            }
            if (data != null && data.unitLabel == "Core") {
                if (reportType == 1 || reportType == 3) {
                    removeRequest(format, data)
                    Log.println(Log.WARN, "CAS.AI", "$logTag: ${data.identifier} configuration disabled as invalid")
                }
            }
        }
    }
}
