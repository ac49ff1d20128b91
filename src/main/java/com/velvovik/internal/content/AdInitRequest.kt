/*
 * Drives one mediation network's initialization and reports the outcome to queued callbacks.
 * setAdapter stores the adapter weakly with its network id. Callers then chain addCallback,
 * addParameter, setAppId and migrateMediation before buildAndInit, which applies remote settings,
 * prepares each configuration unit, checks verifyError and picks the thread on which startInit
 * calls adapter.initAds. The adapter answers through onSuccess or onFailure, which move initState
 * from 10 to 2 or 1 and drain and clear the callback list. Some failure codes schedule
 * restoreInit, which clears a leftover initError.
 */
package com.velvovik.internal.content

import android.content.ActivityNotFoundException
import android.util.Log
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationNetworkInfo
import com.velvovik.internal.mediation.AdapterConfig
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.ErrorLogger
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationInitAdBuilder
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationParameters
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal class AdInitRequest : AdapterConfig(), MediationInitAdRequest, MediationInitAdBuilder,
    Iterable<MediationParameters> {

    /**
     * Held weakly: once the adapter is collected, buildAndInit and startInit fail pending
     * callbacks with code 0, and onFailure, onSuccess and migrateMediation do nothing further.
     */
    val adapterHolder = WeakHolder<MediationAdapterBase>(null)
    /**
     * Created by the first non-null addCallback and set back to null whenever it is drained, so
     * each queued callback is notified at most once.
     */
    var callbacks: ArrayList<MediationInitAdCallback>? = null

    /**
     * Returns this request, so every iteration calls iterator() again and reads the main adapter's
     * current remote config.
     */
    override val configurations: Iterable<MediationParameters>
        get() = this

    /**
     * Returns an iterator over the configuration units of the network.
     */
    override fun iterator(): Iterator<MediationParameters> {
        // Units come from the main adapter registered for casId. With no main adapter the config
        // passed on is null, and a missing mediationUnit gives an empty net name.
        val adapter = ServiceLocator.findMainAdapter(casId)
        val config = adapter?.remoteConfig
        return UnitInfoIterator(config, networkId, mediationUnit?.net ?: "")
    }

    /**
     * Subscribe to an ad initialization response.
     *
     * @param callback Callback object that will be used to notify about the result of initialization.
     * [MediationInitAdCallback.onInitAdSuccess] when initialization is complete.
     * [MediationInitAdCallback.onInitAdFailure] when errors are noticed during initialization.
     * @return The same Builder to next action.
     */
    override fun addCallback(callback: MediationInitAdCallback?): MediationInitAdBuilder {
        if (callback != null) {
            // Null callbacks are ignored, and the list is made only when the first real one
            // arrives.
            val list = callbacks ?: ArrayList<MediationInitAdCallback>().also {
                callbacks = it
            }
            list.add(callback)
        }
        return this
    }

    /**
     * Passes the mediation identifier to [MediationAdapterBase.migrateToMediation].
     *
     * @return The same Builder to continue chain configuration.
     */
    override fun migrateMediation(mediationId: Int): MediationInitAdBuilder {
        // Does nothing if the adapter has already been collected.
        adapterHolder.reference?.get()
            ?.migrateToMediation(mediationId)
        return this
    }

    /**
     * Add optional parameters for mediation network.
     *
     * @param key mediation parameter key.
     * @param value mediation parameter value.
     *
     * @return The same Builder to continue chain configuration.
     */
    override fun addParameter(key: String, value: Any): MediationInitAdBuilder {
        setParameter(key, value)
        return this
    }

    /**
     * Initialize mediation network with set ad unit and parameters.
     * [MediationInitAdCallback.onInitAdSuccess] when initialization is complete.
     * [MediationInitAdCallback.onInitAdFailure] when errors are noticed during initialization.
     */
    override fun buildAndInit() {
        val adapter = adapterHolder.reference?.get()
        if (adapter == null) {
            val error = AdError(0, "Adapter instance is lost")
            val list = callbacks
            if (list != null) {
                callbacks = null
                for (callback in list) {
                    callback.onInitAdFailure(error)
                }
            }
        }

        adapter ?: return

        // initState is set to 10 and initError cleared before settings are applied; startInit sets
        // 10 again, and onSuccess or onFailure later replace it with 2 or 1.
        initState = 10
        initError = null
        // A non-main adapter takes its settings from the main adapter's remote config for casId.
        if (adapter !is MainAdAdapter) {
            val mainAdapter = ServiceLocator.findMainAdapter(casId)
            applySettings(mainAdapter?.remoteConfig, mediationUnit)
        }

        if (adapter is MediationAdapter) {
            // Each unit goes to prepareSettings separately, so a unit that throws is logged as a
            // warning and the remaining units are still prepared.
            for (config in this) {
                try {
                    // The first unit is kept as the network info
                    if (mediationUnit == null) {
                        mediationUnit = config as MediationNetworkInfo
                    }
                    adapter.prepareSettings(config as MediationInfo)
                } catch (e: Throwable) {
                    ErrorLogger.log(
                        e, StringBuilder("\n"),
                        StringBuilder().append(adapter.logTag).append(": Prepare settings failed"),
                        Log.WARN, "CAS.AI"
                    )
                }
            }

            // An exception while reading verifyError is turned into its text, so it also fails
            // initialization with code 10.
            val verifyError = try {
                adapter.verifyError
            } catch (e: Throwable) {
                e.toString()
            }
            if (!verifyError.isNullOrEmpty()) {
                onFailure(AdError(10, verifyError))
                return
            }
        }

        // Networks 4, 15 and 23 initialize on the UI thread by default
        if (CASHandler.isMainThread) {
            // The first argument, 1 only for those networks, is the default for in_ui_init, and 1
            // means run on the main thread. Network 4 called from a background thread with no
            // override sends initRunnable to CASHandler.main; network 7 on the main thread gets 0
            // and is re-posted with CASHandler.post instead of running inline.
            if (getIntParameter(if (networkId == 4 || networkId == 15 || networkId == 23) 1 else 0, "in_ui_init") == 1) {
                startInit()
            } else {
                CASHandler.post(initRunnable())
            }
        } else {
            if (getIntParameter(if (networkId == 4 || networkId == 15 || networkId == 23) 1 else 0, "in_ui_init") == 1) {
                CASHandler.main(initRunnable())
            } else {
                startInit()
            }
        }
    }

    /**
     * Wraps startInit so it can be posted to CASHandler.
     */
    fun initRunnable(): Runnable = Runnable { runInit(this) }

    fun startInit() {
        val adapter = adapterHolder.reference?.get()
        if (adapter == null) {
            val error = AdError(0, "Adapter instance is lost")
            val list = callbacks
            if (list != null) {
                callbacks = null
                for (callback in list) {
                    callback.onInitAdFailure(error)
                }
            }
        }

        adapter ?: return

        initState = 10
        // startTime feeds the elapsed milliseconds that onSuccess logs.
        startTime = System.currentTimeMillis()
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag: Begin $appId thread ${if (CASHandler.isMainThread) "UI" else "BG"}"
            )
        }
        try {
            adapter.initAds(this)
            // If initAds returned while initState is still 10 and this is not the main adapter,
            // this request itself is posted to run after 5000 ms. cancelJob first drops any job
            // already scheduled, and onSuccess calls cancelJob again.
            if (initState == 10 && adapter !is MainAdAdapter) {
                cancelJob()
                CASHandler.post(5000, this)
            }
        } catch (e: ActivityNotFoundException) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Delayed to wait Activity")
            }
            val wait = Runnable { initOnThread(this) }
            if (!ServiceLocator.shouldPostpone(wait)) {
                CASHandler.post(1000, wait)
            }
        } catch (e: Throwable) {
            // Missing classes of the network library fail with code 10 and "SDK Not Found"; any
            // other throwable is wrapped in AdRenderException.
            val error = if (e is NoClassDefFoundError || e is ClassNotFoundException) {
                AdError(10, "SDK Not Found")
            } else AdRenderException("Initialize exception", e)
            onFailure(error)
        }
    }

    /**
     * Must run before buildAndInit, or the weak reference is empty and initialization fails with
     * "Adapter instance is lost".
     */
    fun setAdapter(adapter: MediationAdapterBase, networkId: Int) {
        adapterHolder.reference = WeakReference(adapter)
        this.networkId = networkId
    }

    override fun onFailure(error: AdError) {
        // The base class is notified before the adapter check, so this step runs even when the
        // adapter is gone.
        super.onFailure(error)
        val adapter = adapterHolder.reference?.get() ?: return

        initState = 1
        initError = error

        val list = callbacks
        if (list != null) {
            callbacks = null
            for (callback in list) {
                callback.onInitAdFailure(error)
            }
        }

        // Code 8 calls onInitializeTimeout on a MediationAdapter and schedules nothing. Code 9
        // restores after 10000 ms and code 0 after 60000 ms. Any other code leaves initError in
        // place with no restore.
        val restoreDelayMs = when (error.code) {
            8 -> {
                if (adapter is MediationAdapter) {
                    try {
                        adapter.onInitializeTimeout()
                    } catch (e: Throwable) {
                        ErrorLogger.log(
                            e, StringBuilder("\n"),
                            StringBuilder().append(logTag).append(": Timeout error"),
                            Log.ERROR, "CAS.AI"
                        )
                    }
                }
                return
            }
            9 -> 10000
            0 -> 60000
            else -> return
        }
        scheduleRestoreInit(restoreDelayMs)
    }

    /**
     * After delayMs, restoreInit runs on this request.
     */
    internal fun scheduleRestoreInit(delayMs: Int) {
        CASHandler.post(delayMs) { restoreInit(this) }
    }

    override fun onSuccess() {
        val adapter = adapterHolder.reference?.get() ?: return

        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag: Successes [${if (startTime > 0) System.currentTimeMillis() - startTime else 0L} ms]"
            )
        }
        cancelJob()
        initState = 2
        initError = null
        // A success reported while adapter.isInitialized is false becomes a NOT_INITIALIZED
        // failure, which drains the callbacks as failures.
        if (adapter.isInitialized) {
            // With no pending callbacks, only the state changes.
            val list = callbacks ?: return
            callbacks = null
            // after_init_ms delays the success calls. Its default is 500 ms for network 5 and 0
            // otherwise, and with 0 the callbacks run inline on the current thread.
            val delay = getIntParameter(if (networkId == 5) 500 else 0, "after_init_ms")
            if (delay > 0) {
                CASHandler.post(delay, Runnable {
                    for (callback in list) {
                        callback.onInitAdSuccess()
                    }
                })
            } else {
                for (callback in list) {
                    callback.onInitAdSuccess()
                }
            }
        } else onFailure(AdError.NOT_INITIALIZED)
    }

    override fun getAppID() = appId

    override fun setAppId(value: String): MediationInitAdBuilder {
        appId = value
        return this
    }

    /**
     * initOnThread repeats the thread choice of buildAndInit without the settings steps and serves
     * retries after ActivityNotFoundException; runInit and restoreInit are the targets of posted
     * runnables.
     */
    companion object {

        /**
         * Initialize on thread back ground or foreground
         */
        fun initOnThread(owner: AdInitRequest) = with(owner) {
            // Networks 4, 15 and 23 initialize on the UI thread by default
            if (CASHandler.isMainThread) {
                if (getIntParameter(if (networkId == 4 || networkId == 15 || networkId == 23) 1 else 0, "in_ui_init") == 1) {
                    startInit()
                } else {
                    CASHandler.post(initRunnable())
                }
            } else {
                if (getIntParameter(if (networkId == 4 || networkId == 15 || networkId == 23) 1 else 0, "in_ui_init") == 1) {
                    CASHandler.main(initRunnable())
                } else {
                    startInit()
                }
            }
        }

        private fun runInit(owner: AdInitRequest) {
            owner.startInit()
        }

        private fun restoreInit(owner: AdInitRequest) = with(owner) {
            // Acts only if an error is still stored: it clears the error and sets initState to 1,
            // so a success in between keeps its state 2.
            if (initError != null) {
                initError = null
                initState = 1
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "${logTag}: Initialization Restored")
                }
            }
        }
    }
}
