/*
 * Builds an OpenRTB-style JSON bid request for one ad auction and posts it to the bidding
 * endpoint. requestBid writes the envelope in a fixed order (auction settings, impression, app,
 * user, regs, device, block lists) and reads device, privacy and targeting values from the service
 * locator at call time. The parts that vary per network are open hooks (writeImp and its
 * per-format helpers, writeApp, writeUser, writeRegsExt), each given the one shared JSONStringer
 * while the matching object is open. A hook must close every object and array it opens, or the
 * envelope writes that follow fail with a nesting error.
 */
package com.velvovik.internal.bidding

import android.os.Build
import android.util.Log
import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.services.ActionTask
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Locale
import okhttp3.RequestBody
import org.json.JSONStringer

/**
 * Abstract base whose subclasses change the request only through the open write hooks; auctionId,
 * unitId, format, request, logTag and buildRequest come from YsoBiddingAd.
 */
internal abstract class OpenRtbRequest(data: MediationInfo, request: AdRequestData, endpoint: String)
    : YsoBiddingAd(data, request, endpoint) {

    /**
     * Final, so the envelope order and the regs and device blocks stay the same for every
     * subclass; only the hook output differs.
     */
    final override fun requestBid(endpoint: String) {
        val content = JSONStringer().`object`() // Bid Requests
            .key("id").value(auctionId)
            .key("at").value(1L) // 1 = first-price(Actual), 2 = second-price(Plus 0.01)
            .key("tmax").value(5000L)
            .key("cur").array().value("USD").endArray()
            // For testing/development.
            .apply {
                // The test flag is added only in test mode and is left out otherwise, not sent as
                // 0.
                if (ServiceLocator.isTestMode()) key("test").value(1L)
            }
            .key("imp").array().`object`() // Impressions
            .apply {
                // The imp array holds exactly one object, opened just before this call and closed
                // right after it, so writeImp writes only key/value pairs into that object.
                writeImp(this)
            }
            .endObject().endArray()
            .key("app").`object`() // Application
            .apply {
                writeApp(this)
            }
            .endObject()
            .key("user").`object`() // User
            .apply {
                writeUser(this)
            }
            .endObject()
            .key("regs").`object`() // Regulations
            .apply {
                val privacy = ServiceLocator.privacySettings
                // COPPA is three-state: a null result leaves the coppa key out, and true or false
                // becomes 1 or 0.
                val coppa = privacy.isAppliesCOPPA("")
                if (coppa != null) {
                    key("coppa").value(if (coppa) 1L else 0L)
                }
                val gdpr = privacy.isAppliesGDPR
                // The gdpr flag is always written, here and again inside regs.ext below.
                key("gdpr").value(if (gdpr) 1L else 0L)
                // US Privacy string is sent only under the CCPA regulation
                val usPrivacy = if (privacy.privacyStandard == "ccpa") privacy.getUSPrivacy("") else null
                if (usPrivacy != null) {
                    key("us_privacy").value(usPrivacy)
                }
                // regs.ext stays open across writeRegsExt and is closed at the endObject below, so
                // subclass keys land after gdpr and us_privacy.
                key("ext").`object`() // Vendor Extensions
                    .key("gdpr").value(if (gdpr) 1L else 0L)
                // When present, us_privacy is sent twice, at regs level and inside regs.ext.
                if (usPrivacy != null) {
                    key("us_privacy").value(usPrivacy)
                }
                writeRegsExt(this)
                endObject()
            }
            .endObject()
            .key("device").`object`() // Device Info
            .apply {
                // Device Location
                key("geo").`object`()
                    .apply {
                        val geoInfo = ServiceLocator.geoInfo
                        // Coordinates and accuracy are written only when targeting has a location;
                        // type is always written and country only when an ISO3 code is known.
                        CAS.targetingOptions.location?.also {
                            key("lat").value(it.latitude)
                            key("lon").value(it.longitude)
                            key("accuracy").value(it.accuracy)
                        }
                        key("type").value(geoInfo.countrySource)
                        geoInfo.countryIso3?.also { key("country").value(it) }
                    }
                    .endObject()
                // User-Agent of the device
                key("ua").value(ServiceLocator.deviceInfo.userAgent)
                // dnt is fixed at 0, while lmt carries the device's limit-ad-tracking value.
                key("dnt").value(0L)
                key("lmt").value(ServiceLocator.deviceInfo.limitAdTracking)
                // IP Address
                ServiceLocator.deviceInfo.userIpv4?.also {
                    key("ip").value(it)
                }
                ServiceLocator.deviceInfo.userIpv6?.also {
                    key("ipv6").value(it)
                }
                // Android Advertising ID
                ServiceLocator.deviceInfo.advertisingId?.also {
                    key("ifa").value(it)
                }
                key("devicetype").value(ServiceLocator.deviceInfo.deviceType)
                key("make").value(Build.MANUFACTURER)
                key("model").value(Build.MODEL)
                key("os").value("Android")
                key("osv").value(Build.VERSION.RELEASE)
                key("language").value(Locale.getDefault().language)
                key("carrier").value(ServiceLocator.deviceInfo.carrier)
                key("connectiontype").value(ServiceLocator.network.connectionType)
                // Device DPID
                if (ServiceLocator.privacySettings.restrictionLevel != 1) {
                    ServiceLocator.deviceInfo.dpidMd5?.also {
                        key("dpidmd5").value(it)
                    }
                }
                // pxratio is the display density scale factor and ppi the density in dots per
                // inch, both from the application's current display metrics.
                val displayMetrics = ServiceLocator.contextService.context.resources.displayMetrics
                key("w").value(displayMetrics.widthPixels)
                    .key("h").value(displayMetrics.heightPixels)
                    .key("pxratio").value(displayMetrics.density)
                    .key("ppi").value(displayMetrics.densityDpi)
                    .key("ext").`object`()
                // ifv is written only when a vendor id exists; otherwise device.ext is sent as an
                // empty object.
                ServiceLocator.deviceInfo.vendorId?.also {
                    key("ifv").value(it)
                }
                endObject()
            }
            .endObject()
            .apply {
                // Each block list is written only when non-null; an empty list still produces an
                // empty array.
                ServiceLocator.deviceInfo.blockedIabCategories?.also {
                    key("bcat").array()
                    it.forEach { item -> value(item) }
                    endArray()
                }
                ServiceLocator.deviceInfo.blockedAdDomains?.also {
                    key("badv").array()
                    it.forEach { item -> value(item) }
                    endArray()
                }
                ServiceLocator.deviceInfo.blockedAdApps?.also {
                    key("bapp").array()
                    it.forEach { item -> value(item) }
                    endArray()
                }
            }
            .endObject()

        // JSONStringer escapes every forward slash as a backslash-slash pair; this turns them back
        // into plain slashes before sending.
        val body = content.toString().replace("\\/", "/")

        if (CAS.settings.debugMode) {
            Log.d("CAS.AI", "$logTag: Fetch bid")
        }
        val request = buildRequest(endpoint)
            .post(RequestBody.create(null, body))
        // The built request is handed to ActionTask together with this instance, and the task is
        // run at once.
        ActionTask(request, this).run()
    }

    /**
     * Called while the app object is open. Each optional field is written only when its value is
     * non-null, and privacypolicy is always 1.
     */
    open fun writeApp(app: JSONStringer) {
        val packageName = ServiceLocator.contextService.context.applicationContext.packageName
        app.key("bundle").value(packageName) // Application Bundle or Package Name
        ServiceLocator.deviceInfo.storeUrl?.also {
            app.key("storeurl").value(it)
        }
        app.key("privacypolicy").value(1L)
        ServiceLocator.deviceInfo.appName?.also {
            app.key("name").value(it)
        }
        ServiceLocator.deviceInfo.appVersion?.also {
            app.key("ver").value(it)
        }
        CAS.targetingOptions.keywords?.also {
            // joinToString uses its default ", " separator, so keywords ["sport", "news"] are sent
            // as "sport, news".
            app.key("keywords").value(it.joinToString())
        }
    }

    /**
     * Writes the common impression fields, then one format block: a banner object for ad-view
     * formats, otherwise the helper chosen by format.value.
     */
    open fun writeImp(imp: JSONStringer) {
        imp.key("id").value(auctionId)
            .key("tagid").value(unitId)
            .key("bidfloor").apply {
                val price = request.floor
                // The floor is rounded down to cents, so 1.239 becomes 1.23; zero, negative or NaN
                // floors are sent as 0.
                if (price > 0.0) value(BigDecimal.valueOf(price).setScale(2, RoundingMode.FLOOR).toDouble()) else value(0L)
            }
            .key("bidfloorcur").value("USD")
            .key("secure").value(ServiceLocator.deviceInfo.secureFlag)
            .key("rwdd").value(if (format == AdFormat.REWARDED) 1L else 0L)
        if (format.isAdView) {
            imp.key("instl").value(0L)
                .key("banner").`object`() // Impression Banner Object
                .apply {
                    // The request must be a MediationBannerAdRequest for ad-view formats, or this
                    // cast throws.
                    writeBannerSize(request as MediationBannerAdRequest, this)
                }
                .endObject()
        } else {
            // Values 1, 2 and 3 go to the interstitial, rewarded and app-open helpers, and 4
            // writes the native block with instl 0; any other value adds no format block.
            when (format.value) {
                1 -> writeInterstitialImp(imp)
                2 -> writeRewardedImp(imp)
                3 -> writeAppOpenImp(imp)
                4 -> {
                    imp.key("instl").value(0L)
                    // For format value 4 the request must be a MediationNativeAdRequest, or this
                    // cast throws.
                    writeNativeImp(request as MediationNativeAdRequest, imp)
                }
            }
        }
    }

    /**
     * The app-open, interstitial and rewarded helpers all default to the same video parameters,
     * and subclasses can override each one on its own.
     */
    open fun writeAppOpenImp(imp: JSONStringer) = writeVideoParams(imp)

    open fun writeInterstitialImp(imp: JSONStringer) = writeVideoParams(imp)

    open fun writeRewardedImp(imp: JSONStringer) = writeVideoParams(imp)

    open fun writeNativeImp(request: MediationNativeAdRequest, imp: JSONStringer) {
       // The native request is embedded as a JSON string value, not as a nested object, so its
       // quotes are escaped inside the outer body.
       imp.key("native").`object`()
            .key("request").value(buildNativeRequest())
            .key("ver").value("1.2") // Version of the Native Markup Request
           .endObject()
    }

    open fun writeBannerSize(request: MediationBannerAdRequest, banner: JSONStringer) {
        // Ids 0, 1 and 2 map to fixed sizes (id 2 sends w 300 and h 250); any other id uses the
        // width and height of request.adSize.
        when (request.adSizeId) {
            0 -> banner.key("w").value(320L)
                .key("h").value(50L)
            1 -> banner.key("w").value(728L)
                .key("h").value(90L)
            2 -> banner.key("w").value(300L)
                .key("h").value(250L)
            else -> banner.key("w").value(request.adSize.width)
                .key("h").value(request.adSize.height)
        }
    }

    open fun writeUser(user: JSONStringer) {
        // The user id is skipped when restrictionLevel is 1, matching the dpidmd5 rule
        // in the device block.
        if (ServiceLocator.privacySettings.restrictionLevel != 1) {
            // The id falls back in order from the targeting user id to the advertising id, then
            // the vendor id, then the hashed device id.
            user.key("id").value(
                CAS.targetingOptions.userID
                    ?: ServiceLocator.deviceInfo.advertisingId
                    ?: ServiceLocator.deviceInfo.vendorId
                    ?: ServiceLocator.deviceInfo.dpidMd5
            )
        }
        CAS.targetingOptions.apply {
            // Gender 1 is sent as "M" and 2 as "F"; any other value leaves the key out.
            if (gender == 1) user.key("gender").value("M")
            else if (gender == 2) user.key("gender").value("F")
            if (age > 0) {
                try {
                    // Year of birth is the current calendar year minus age, so age 30 gives the
                    // current year minus 30; a failure here is only logged.
                    user.key("yob")
                        .value(Calendar.getInstance().get(Calendar.YEAR) - age)
                } catch (e: Throwable) {
                    Log.e("CAS.AI", "$logTag: Calculate User year of birth failed", e)
                }
            }
        }
    }

    /**
     * Hook called while regs.ext is open, after its gdpr and us_privacy keys; by default it adds
     * nothing.
     */
    open fun writeRegsExt(regsExt: JSONStringer) {
        // Empty
    }

    companion object {

        @JvmStatic
        fun buildNativeRequest(): String {
            return JSONStringer().`object`() // Native
                .key("native").`object`()
                .key("ver").value("1.2") // Version of the Native Markup Request
                .key("context") .value(1L) // 1 = Content Centric
                .key("privacy").value(1L)
                .key("eventtrackers") .array()
                .`object`() // Impression event trackers
                .key("event").value(1L)
                .key("methods").array()
                .value(1L)
                .value(2L)
                .endArray()
                .endObject()
                .endArray()
                .key("assets").array()
                .`object`() // Title
                .key("id").value(1)
                .key("title").`object`()
                .key("len").value(140L) // Expected Length
                .endObject()
                .endObject()
                .`object`() // Icon Image
                .key("id").value(2)
                .key("img").`object`()
                .key("type").value(1L) // Image Asset Type Icon
                .key("hmin").value(50L) // Expected Height
                .key("wmin").value(50L) // Expected Width
                .endObject()
                .endObject()
                .`object`() // Main Image
                .key("id").value(3)
                .key("img").`object`()
                .key("type").value(3L) // Image Asset Type Main image
                .key("hmin").value(200L) // Expected Height
                .key("wmin").value(200L) // Expected Width
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(4)
                .key("data").`object`()
                .key("type").value(1L)
                .key("len").value(25L) // Expected length (optional)
                .endObject()
                .endObject()
                .`object`() // Description
                .key("id").value(5)
                .key("data").`object`()
                .key("type").value(2L) // Data Asset Type Description
                .key("len").value(140L) // Expected length (optional)
                .endObject()
                .endObject()
                .`object`() // Rating
                .key("id").value(6)
                .key("data").`object`()
                .key("type").value(3) // Data Asset Type Rating
                .endObject()
                .endObject()
                .`object`() // Likes
                .key("id").value(7)
                .key("data").`object`()
                .key("type").value(4) // Data Asset Type Likes
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(8)
                .key("data").`object`()
                .key("type").value(6)
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(9)
                .key("data").`object`()
                .key("type").value(11L)
                .key("len").value(25L) // Expected length (optional)
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(10)
                .key("data").`object`()
                .key("type").value(12L)
                .key("len").value(25L) // Expected length (optional)
                .endObject()
                .endObject()
                .`object`() // Video
                .key("id").value(11)
                .key("video").`object`()
                .key("mimes").array()
                .value("video/mp4")
                .endArray()
                .key("minduration").value(5L)
                .key("maxduration").value(60L)
                .key("protocols").array()
                .value(2L) // Video Protocol VAST 2.0
                .value(3L) // Video Protocol VAST 3.0
                .value(5L) // Video Protocol VAST 2.0 Wrapper
                .value(6L) // Video Protocol VAST 3.0 Wrapper
                .endArray()
                .endObject()
                .endObject()
                .endArray()
                .endObject()
                .endObject().toString()
        }

        @JvmStatic
        fun writeVideoParams(imp: JSONStringer) {
            // Marks the impression as interstitial (instl 1) and asks for mp4 video with a
            // duration between 0 and 60.
            imp.key("instl").value(1L)
                .key("video").`object`()
                .key("mimes").array()
                .value("video/mp4")
                .endArray()
                .key("minduration").value(0L)
                .key("maxduration").value(60L)
                .endObject()
        }
    }
}
