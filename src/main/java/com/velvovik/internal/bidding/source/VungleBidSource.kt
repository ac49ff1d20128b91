/*
 * Request variant that carries signalData as a bid token under imp.ext.vungle and names the
 * display manager and adapter SDK version on the impression. It replaces the user object's
 * contents with a consent-only ext. The app id is always written, and a publisher object is added
 * only when publisherId is non-empty.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationNativeAdRequest

import org.json.JSONStringer

internal class VungleBidSource(
    data: MediationInfo,
    request: AdRequestData,
    endpoint: String,
    val appId: String,
    val publisherId: String
) : OpenRtbRequest(
    data,
    request,
    endpoint
) {
    init {
        // Stores a mediation version parameter on the passed AdRequestData while the object is
        // being constructed.
        request.setParameter("cas_mediation_ver", "16.0.0")
    }

    override fun writeImp(imp: JSONStringer) {
        super.writeImp(imp)
        imp.key("displaymanager").value("Vungle")
        request.adapter?.let { adapter ->
            imp.key("displaymanagerver").value(adapter.getSDKVersion())
        }
        imp.key("ext").`object`().key("vungle").`object`()
            .key("bid_token").value(signalData)
            .endObject().endObject()

        // Ad-view formats also get an empty video object.
        if (format.isAdView) {
            imp.key("video").`object`().endObject()
        }
    }

    override fun writeUser(user: JSONStringer) {
        // super.writeUser is not called, so user holds only ext. Consent goes there as the string
        // "1" or "0" rather than a number.
        user.key("ext")
            .`object`()

        ServiceLocator.privacySettings.apply {
            if (isAppliesGDPR) {
                hasConsentGDPR("")?.let { consent ->
                    user.key("consent").value(if (consent) "1" else "0")
                }
            }
        }

        user.endObject()
    }

    override fun writeNativeImp(request: MediationNativeAdRequest, imp: JSONStringer) {
        imp.key("native")
            .`object`()
            .key("request").value(OpenRtbRequest.buildNativeRequest())
            .key("ver").value("1.2")
            .key("api").array()
            .value(5L)
            .endArray()
            .key("battr").array()
            .value(5L)
            .endArray()
            .endObject()
    }


    override fun writeApp(app: JSONStringer) {
        super.writeApp(app)

        app.key("id").value(appId)

        if (publisherId.isNotEmpty()) {
            app.key("publisher").`object`()
                .key("id").value(publisherId)
                .endObject()
        }
    }
}
