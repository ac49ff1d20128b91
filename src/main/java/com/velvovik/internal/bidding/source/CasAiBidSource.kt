/*
 * Customizes OpenRtbRequest's JSON hooks for one bidder. It names a display manager on the
 * impression, puts GDPR consent and the TCF string in regs ext, carries signalData in a user data
 * segment, and reports adapter versions under app.publisher.ext.installed_sdk. Each hook writes
 * into one streaming JSONStringer, so whatever a hook opens it must also close.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationBannerAdRequest

import org.json.JSONStringer

internal class CasAiBidSource(
    data: MediationInfo,
    params: AdRequestData,
    endpoint: String
) : OpenRtbRequest(
    data,
    params,
    endpoint
) {
    override fun writeImp(imp: JSONStringer) {
        super.writeImp(imp)
        imp.key("displaymanager").value("cas_ai_mediation")
    }

    override fun writeRegsExt(regsExt: JSONStringer) {
        ServiceLocator.privacySettings.apply {
            // Consent is written only when GDPR applies and a value is known, as 1 or 0. The TCF
            // string is written whenever one exists, whether or not GDPR applies.
            if (isAppliesGDPR) {
                hasConsentGDPR("")?.let { consent ->
                    regsExt.key("consent").value(if (consent) 1L else 0L)
                }
            }
            getConsentString("")?.let { tcfString ->
                regsExt.key("tcf_consent_string").value(tcfString)
            }
        }
    }

    override fun writeUser(user: JSONStringer) {
        super.writeUser(user)
        // user.data becomes a one-element array whose single segment holds signalData beside fixed
        // values. The closing calls mirror the two arrays and two objects opened here.
        user.key("data").array().`object`()
            .key("id").value("1")
            .key("name").value("Publisher Passed")
            .key("segment").array().`object`()
            .key("is_cached").value("false")
            .key("signal").value(signalData)
            .key("signal_collection_time_ms").value("42")
            .endObject().endArray()
            .endObject().endArray()
    }

    override fun writeBannerSize(request: MediationBannerAdRequest, banner: JSONStringer) {
        banner.key("w").value(request.adSize.width)
        banner.key("h").value(request.adSize.height)
    }

    override fun writeApp(app: JSONStringer) {
        super.writeApp(app)
        app.key("publisher").`object`()
            .key("ext").`object`()
            .key("installed_sdk").`object`()
            .key("id").value("YSO_BIDDING")

        // Without an adapter, installed_sdk holds only its id. The version keys nest inside
        // installed_sdk because JSONStringer writes into the innermost open object.
        request.adapter?.let { adapter ->
            val sdkVersion = adapter.getSDKVersion()
            writeSdkVersion(app.key("sdk_version"), sdkVersion)
            writeSdkVersion(app.key("adapter_version"), adapter.getAdapterVersion())
        }

        app.endObject()
            .endObject()
            .endObject()
    }

    // Writes a dotted version as {major, minor, micro}; missing or non-numeric parts become 0
    private fun writeSdkVersion(stringer: JSONStringer, version: String) {
        val obj = stringer.`object`()
        val components = version.split('.')
        // index advances even when parsing fails, so each key keeps its own position. For example,
        // "7.1-rc" gives major 7, minor 0 because "1-rc" is not an integer, and micro 0 because
        // there is no third part.
        var index = 0
        val keys = arrayOf("major", "minor", "micro")
        for (i in 0..2) {
            val key = keys[i]
            val value = try {
                Integer.parseInt(components[index++])
            } catch (ignored: Throwable) {
                0
            }
            obj.key(key).value(value)
        }
        stringer.endObject()
    }
}
