/*
 * Tests engine rules without the example app, against one Yandex interstitial unit. They check
 * that an endless unit is appended only when the config allows it. They check that a banner key
 * falls back to the native id key and switches the request to native. They also check that an
 * adapter's own parameter beats the unit's settings, and that a bid unit is freed when handing
 * over its ad throws.
 */
package com.velvovik.internal.mediation

import com.cleversolutions.ads.AdError
import com.velvovik.internal.bidding.BidUnitRtb
import com.velvovik.internal.content.AdInitRequest
import com.velvovik.internal.content.banner.BannerRequestData
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of the waterfall's setup and of its bid units that the ad jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class EngineRulesTest {

    private fun config(allowEndless: Int) = MediationConfig(
        JSONObject(
            """{"allow_endless": $allowEndless, "iEcpm": [1.5],
            "providers": [{"net": "Yandex", "label": "A", "settings": "{\"inter_id\":\"U\"}"}]}"""
        )
    ).apply { isReady = true }

    private fun endlessUnits(config: MediationConfig): Int {
        val loader = WaterfallBuilder.createController(AdFormat.INTERSTITIAL, "rules", config, config.ecpmFloors[1])!!
        val waterfall = loader.handlers.filterIsInstance<Waterfall>().single()
        // Units whose source id is 13 are counted as the appended endless units.
        return waterfall.units.count { it.networkInfo.sourceId == 13 }
    }

    @Test
    fun endlessUnitIsAppendedOnlyWhenAllowed() {
        // With allow_endless 1 exactly one endless unit is added; with 0 none is added.
        assertEquals(1, endlessUnits(config(1)))
        assertEquals(0, endlessUnits(config(0)))
    }

    @Test
    fun bannerSlotFallsBackToTheNativeIdKey() {
        val info = MediationNetworkInfo(15, "Yandex", "A", """{"banner_native_id": "N"}""")
        val request = BannerRequestData(AdFormat.BANNER, "rules")
        // There is no banner key for "rtb", so the value of banner_native_id is used. As a side
        // effect the request's format becomes NATIVE.
        assertEquals("N", info.resolveKey(request, "rtb"))
        assertEquals(AdFormat.NATIVE, request.format)
    }

    @Test
    fun adaptersOwnParametersWinOverTheUnits() {
        val init = AdInitRequest()
        init.mediationUnit = MediationNetworkInfo(15, "Yandex", "A", """{"in_ui_init": 1}""")
        // With no parameter of its own, the unit's in_ui_init of 1 beats the default of 0.
        assertEquals(1, init.getIntParameter(0, "in_ui_init"))
        init.setParameter("in_ui_init", 0)
        // After setParameter, the value 0 wins over both the unit's 1 and the default of 1.
        assertEquals(0, init.getIntParameter(1, "in_ui_init"))
    }

    @Test
    fun bidUnitIsFreeAgainWhenHandingOverItsAdThrows() {
        val info = MediationNetworkInfo(15, "Yandex", "A", "{}")
        val unit = BidUnitRtb(info, WaterfallBuilder.createUnit(AdFormat.INTERSTITIAL, info, 1.0, "rules"))
        unit.currentAd = object : MediationAdBase(15, "U") {}
        // Status 2 together with a current ad is the state that startLoad hands over to the main
        // unit.
        unit.status = 2
        val main = WaterfallBuilder.createUnit(AdFormat.INTERSTITIAL, info, 1.0, "rules")
        main.loadCallback = object : MediationAdLoadCallback {
            override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) = Unit
            override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) = Unit
            // Throwing at handover tests that the bid unit's busy state is still cleared.
            override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) = error("Handing over failed")
        }
        unit.startLoad(main)
        assertFalse(unit.isBusy())
    }
}
