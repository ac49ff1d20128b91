package com.velvovik.internal.services

import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.impl.InvalidAdapter
import com.velvovik.mediation.core.MediationAdapterBase

/**
 * Creates and keeps one adapter per network id. A network's adapter class is found by name
 * ([CLASS_NAMES]), so a network whose adapter is not in the build is simply absent. Id 32 (custom
 * network) takes the fully qualified adapter class name as the network name; id 33 is the
 * SDK's own MainAdAdapter, made per CAS ID by ServiceLocator.createManager.
 */
internal class AdapterRegistry {

    /** Built-in adapters by network id (0..31); null while not created or absent. */
    val adapters = arrayOfNulls<MediationAdapterBase>(32)

    /** Adapters of custom networks (id 32) by network name. */
    val customAdapters = HashMap<String?, MediationAdapterBase>()

    private val absent = BooleanArray(32)

    /** The adapter of the network, or InvalidAdapter.instance when it has none. */
    fun getAdapter(id: Int, name: String?): MediationAdapterBase {
        return findAdapter(id, name) ?: InvalidAdapter.instance
    }

    /** The adapter of the network, created on first use, or null when it has none. */
    fun findAdapter(id: Int, name: String?): MediationAdapterBase? {
        return when (id) {
            in adapters.indices -> synchronized(this) {
                adapters[id] ?: if (absent[id]) null else {
                    val adapter = create(id, CLASS_NAMES[id])
                    if (adapter == null) absent[id] = true else adapters[id] = adapter
                    adapter
                }
            }

            32 -> synchronized(this) {
                customAdapters[name] ?: name?.takeIf { it.contains('.') }?.let { className ->
                    create(32, className)?.also { customAdapters[name] = it }
                }
            }

            33 -> ServiceLocator.lastMainAdapter()
            else -> null
        }
    }

    private fun create(id: Int, className: String?): MediationAdapterBase? {
        if (className.isNullOrEmpty()) return null
        return try {
            val adapter = Class.forName(className).getDeclaredConstructor().newInstance() as MediationAdapterBase
            adapter.config.setAdapter(adapter, id)
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Service: Adapter $className created for network $id")
            }
            adapter
        } catch (e: ClassNotFoundException) {
            null
        } catch (t: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "Service: Create adapter $className failed: $t")
            null
        }
    }

    companion object {
        private const val PACKAGE = "com.velvovik.adapters."

        /**
         * The adapter class of each network id: "<package of the network>.<SDK name>Adapter",
         * the SDK names of NetworkHelper.getNetworkSdkName. Ids without a network are null.
         */
        @JvmField
        val CLASS_NAMES: Array<String?> = arrayOf(
            PACKAGE + "google.GoogleAdsAdapter", // 0
            PACKAGE + "vungle.LiftoffMonetizeAdapter", // 1
            PACKAGE + "kidoz.KidozAdapter", // 2
            PACKAGE + "chartboost.ChartboostAdapter", // 3
            PACKAGE + "unity.UnityAdsAdapter", // 4
            PACKAGE + "applovin.AppLovinAdapter", // 5
            PACKAGE + "superawesome.SuperAwesomeAdapter", // 6
            PACKAGE + "startio.StartIOAdapter", // 7
            PACKAGE + "exchange.CASExchangeAdapter", // 8
            PACKAGE + "audiencenetwork.AudienceNetworkAdapter", // 9
            PACKAGE + "inmobi.InMobiAdapter", // 10
            PACKAGE + "dtexchange.DTExchangeAdapter", // 11
            PACKAGE + "mytarget.MyTargetAdapter", // 12
            PACKAGE + "promo.CrossPromoAdapter", // 13
            PACKAGE + "ironsource.IronSourceAdapter", // 14
            PACKAGE + "yandex.YandexAdsAdapter", // 15
            PACKAGE + "hyprmx.HyprMXAdapter", // 16
            null, // 17
            PACKAGE + "smaato.SmaatoAdapter", // 18
            PACKAGE + "bigo.BigoAdapter", // 19
            PACKAGE + "ogury.OguryAdapter", // 20
            PACKAGE + "madex.MadexAdapter", // 21
            PACKAGE + "loopme.LoopMeAdapter", // 22
            PACKAGE + "mintegral.MintegralAdapter", // 23
            PACKAGE + "pangle.PangleAdapter", // 24
            PACKAGE + "ysonetwork.YsoNetworkAdapter", // 25
            null, null, null, null, // 26..29
            PACKAGE + "exchange.DSPExchangeAdapter", // 30
            "com.velvovik.internal.lastpagead.LastPageAdapter" // 31
        )
    }
}
