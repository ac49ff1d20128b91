/*
 * Builds the OpenRTB-style JSON for a bid request and routes load results back through the base
 * request. createBody opens the top-level object and writes the id, device, geo, regs, currency,
 * tmax, test flag and block lists, then returns it still open. createApp, createUser and
 * createImp/endImp add their own sections, and the banner, native and screen-size helpers fill
 * whatever object the caller currently has open, so the caller owns the nesting order. Values are
 * read from ServiceLocator's device, geo, network and privacy services and from
 * CAS.targetingOptions at the moment each builder runs. Loading has two phases: until bidResponse
 * is set, only RTB adapters are asked for a bid, and after that the base class creates loaders.
 */
package com.velvovik.internal.bidding

import android.content.Context
import android.os.Build
import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.banner.BannerRequestData
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import org.json.JSONStringer
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

internal class RtbBidRequest(
    format: AdFormat,
    casId: String
) : BannerRequestData(format, casId),
    BidRequest,
    MediationAppOpenAdRequest,
    MediationInterstitialAdRequest,
    MediationRewardedAdRequest {

    /**
     * Resolved on each access rather than stored, so every builder reads display metrics and
     * package data through the context that ServiceLocator holds at that moment.
     */
    override val context: Context
        get() = ServiceLocator.contextService.context

    /**
     * Written verbatim as both the request "id" in createBody and the impression "id" in
     * createImp, so whatever it holds when those run is what the bid request carries.
     */
    override var auctionId: String = ""

    /**
     * The bid result and the loaded screen ad both go to the same onAdLoadSuccess callback, with
     * this request as the source.
     */
    override fun onSuccess(bid: MediationAdBid) {
        onAdLoadSuccess(this, bid)
    }

    override fun onSuccess(ad: MediationScreenAd) {
        onAdLoadSuccess(this, ad)
    }

    /**
     * Until a bid exists, only an RTB adapter can make progress, because the first step is
     * fetching a bid. Any other adapter fails the load with error code 0 and returns null. Once
     * bidResponse is set, loading goes through the base class.
     */
    override fun createLoader(adapter: MediationAdapterBase): MediationAdLoader? {
        // A null bidResponse means the bid phase has not produced a bid yet.
        if (bidResponse == null) {
            return if (adapter is MediationRtbAdapter)
                adapter.fetchAdBid(this)
            else {
                onAdLoadFailure(this, AdError(0, "Fetch ad bid failed for not RTB adapter"))
                null
            }
        }
        return super.createLoader(adapter)
    }

    override fun appendBanner(content: JSONStringer): JSONStringer {
        // The slot is chosen only from the height. A height of 250 or more gives 300x250, 90 to
        // 249 gives 728x90, and anything below 90 (for example 50) gives 320x50.
        val size = adSize.height
        if (size > 249) {
            content.key("w").value(300)
            content.key("h").value(250)
        } else if (size > 89) {
            content.key("w").value(728)
            content.key("h").value(90)
        } else {
            content.key("w").value(320)
            content.key("h").value(50)
        }
        return content
    }

    /**
     * The native markup is built in a separate JSONStringer and serialized, so the outer "request"
     * value is an escaped string, not a nested object. Asset ids 1 through 10 are always present
     * and all are optional (required 0). The "ver" key appears both inside that string and beside
     * "request" in the caller's object.
     */
    override fun appendNativeAd(enableVideo: Boolean, source: JSONStringer): JSONStringer {
        // The native request markup is embedded as a JSON string value
        return source.key("request").value(JSONStringer().`object`()
            .key("native").`object`()
                .key("ver").value("1.2")
                .key("context").value(2)
                .key("contextsubtype").value(20)
                .key("plcmttype").value(11)
                .key("plcmtcnt").value(1)
                .key("aurlsupport").value(0)
                .key("privacy").value(1)
                .key("eventtrackers").array()
                    .`object`()
                    .key("event").value(1)
                    .key("methods").array()
                        .value(1)
                        .value(2)
                    .endArray().endObject()
                    .`object`()
                    .key("event").value(2)
                    .key("methods").array()
                        .value(1)
                    .endArray().endObject()
                .endArray()
                .key("assets").array()
                    .`object`().key("id").value(1)
                        .key("required").value(0)
                        .key("title").`object`()
                            .key("len").value(140)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(2)
                        .key("required").value(0)
                        .key("img").`object`()
                            .key("type").value(1)
                            .key("hmin").value(50)
                            .key("wmin").value(50)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(3)
                        .key("required").value(0)
                        .key("img").`object`()
                            .key("type").value(3)
                            .key("hmin").value(627)
                            .key("wmin").value(1115)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(4)
                        .key("required").value(0)
                        .key("data").`object`()
                            .key("type").value(1)
                            .key("len").value(25)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(5)
                        .key("required").value(0)
                        .key("data").`object`()
                            .key("type").value(2)
                            .key("len").value(140)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(6)
                        .key("required").value(0)
                        .key("data").`object`()
                            .key("type").value(3)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(7)
                        .key("required").value(0)
                        .key("data").`object`()
                            .key("type").value(4)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(8)
                        .key("required").value(0)
                        .key("data").`object`()
                            .key("type").value(6)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(9)
                        .key("required").value(0)
                        .key("data").`object`()
                            .key("type").value(11)
                            .key("len").value(25)
                        .endObject()
                    .endObject()
                    .`object`().key("id").value(10)
                        .key("required").value(0)
                        .key("data").`object`()
                            .key("type").value(12)
                            .key("len").value(25)
                        .endObject()
                    .endObject()
                    .apply {
                        // The video asset, id 11, is added only when enableVideo is true. It asks
                        // for mp4 files of 5 to 60 seconds.
                        if (enableVideo) {
                            `object`().key("id").value(11)
                                .key("required").value(0)
                                .key("video").`object`()
                                    .key("mimes").array().value("video/mp4").endArray()
                                    .key("minduration").value(5)
                                    .key("maxduration").value(60)
                                    .key("protocols").array().also { array ->
                                        array.value(2)
                                        array.value(3)
                                        array.value(5)
                                        array.value(6)
                                    }.endArray()
                                .endObject()
                            .endObject()
                        }
                    }
                .endArray()
            .endObject().endObject()
            .toString())
            .key("ver").value("1.2")
    }

    /**
     * Physical pixel size of the display, written as w and h into the caller's open object.
     */
    override fun appendScreenSize(source: JSONStringer): JSONStringer {
        val metrics = context.resources.displayMetrics
        source.key("w").value(metrics.widthPixels)
        source.key("h").value(metrics.heightPixels)
        return source
    }

    override fun appendScreenSizeDP(source: JSONStringer): JSONStringer {
        val metrics = context.resources.displayMetrics
        // Pixels are divided by density and rounded to the nearest integer. For example, 1080 px
        // at density 2.75 is 392.7, which is written as 393.
        source.key("w").value((metrics.widthPixels / metrics.density).roundToInt())
        source.key("h").value((metrics.heightPixels / metrics.density).roundToInt())
        return source
    }

    /**
     * Opens the "app" object and returns without closing it, so the caller must call endObject
     * before adding sibling sections.
     */
    override fun createApp(id: String, publisherId: String, source: JSONStringer): JSONStringer {
        source.key("app").`object`()
        // An empty id or publisherId leaves out its key instead of writing an empty value.
        if (id.isNotEmpty()) source.key("id").value(id)
        if (publisherId.isNotEmpty()) {
            source.key("publisher").`object`()
                .key("id").value(publisherId)
            .endObject()
        }

        val packageName = context.applicationContext.packageName

        source.key("bundle").value(packageName)

        val info = ServiceLocator.deviceInfo

        // Each optional app field is written only when the device info has a non-null value for
        // it.
        info.storeUrl?.let { storeURL ->
            source.key("storeurl").value(storeURL)
        }

        source.key("privacypolicy").value(1)

        info.appName?.let { appName ->
            source.key("name").value(appName)
        }

        info.appVersion?.let { appVersion ->
            source.key("ver").value(appVersion)
        }

        // Keywords are joined with the default ", " separator, so ["games", "puzzle"] becomes
        // "games, puzzle".
        CAS.targetingOptions.getKeywords()?.let { keywords ->
            source.key("keywords").value(keywords.joinToString())
        }

        return source
    }

    /**
     * Opens "user" and closes only its nested "ext", so the user object is left open for the
     * caller to close.
     */
    override fun createUser(source: JSONStringer, vararg ext: Pair<*, *>): JSONStringer {
        source.key("user").`object`()

        // When restrictionLevel is anything other than 1, a user id is written. The value is the
        // targeting user id if set, otherwise advertisingId, then vendorId, then dpidMd5.
        if (ServiceLocator.privacySettings.restrictionLevel != 1) {
            val userID = CAS.targetingOptions.getUserID()
                ?: ServiceLocator.deviceInfo.let { deviceInfo ->
                    deviceInfo.advertisingId ?: deviceInfo.vendorId ?: deviceInfo.dpidMd5
                }
            source.key("id").value(userID)
        }

        val options = CAS.targetingOptions
        // Gender 1 maps to "M" and 2 maps to "F". Any other value leaves out the gender key.
        if (options.getGender() == 1) {
            source.key("gender").value("M")
        } else if (options.getGender() == 2) {
            source.key("gender").value("F")
        }

        if (options.getAge() > 0) {
            try {
                // The year of birth is the current calendar year minus the configured age, so an
                // age of 30 gives the current year minus 30. An age of zero or below skips this.
                val birthYear = Calendar.getInstance()[Calendar.YEAR] - options.getAge()
                source.key("yob").value(birthYear)
            } catch (t: Throwable) {
                ErrorLogger.log(
                    t,
                    StringBuilder("\n"),
                    StringBuilder().append(logTag).append(": Calculate User year of birth failed"),
                    Log.ERROR,
                    "CAS.AI"
                )
            }
        }

        source.key("ext").`object`()
        val privacySettings = ServiceLocator.privacySettings
        // Consent is sent only under the "gdpr" standard, and only when hasConsentGDPR returns
        // non-null. The same check is repeated for regs.ext in createBody.
        if (privacySettings.privacyStandard == "gdpr") {
            privacySettings.hasConsentGDPR("")?.let { consentGDPR ->
                source.key("consent").value(if (consentGDPR) "1" else "0")
            }
        }
        // Each extra pair is written into user.ext. Its first element is cast to String, so a
        // non-String key throws ClassCastException.
        for (param in ext) {
            source.key(param.first as String).value(param.second)
        }
        source.endObject()
        return source
    }

    override fun createBody(timeoutMillis: Int): JSONStringer {
        // tmax is the caller's timeout, or 4000 when none is given.
        val timeout = if (timeoutMillis > 0) timeoutMillis else 4000

        // This object stays open when the method returns, so the app, user and imp sections can be
        // appended to it before the caller closes it.
        val content = JSONStringer().`object`()
        content.key("id").value(auctionId)

        // Auction type 1 = first price; the timeout goes to tmax.
        content.key("at").value(1)

        content.key("device").`object`()
        content.key("geo").`object`()
        // A targeting location wins and sets geo type 1. Without one, the ISO3 country code is
        // used with type 2. If neither is available, geo is an empty object.
        CAS.targetingOptions.getLocation()?.let {
            content.key("lat").value(it.latitude)
            content.key("lon").value(it.longitude)
            content.key("accuracy").value(it.accuracy)
            content.key("type").value(1)
        } ?: run {
            ServiceLocator.geoInfo.countryIso3?.let {
                content.key("country").value(it)
                content.key("type").value(2)
            }
        }
        content.endObject()

        val deviceInfo = ServiceLocator.deviceInfo
        content.key("ua").value(deviceInfo.userAgent)
        content.key("dnt").value(0)
        // The ip, ipv6 and ifa keys are each written only when their device value is non-null.
        content.key("lmt").value(deviceInfo.limitAdTracking)
        deviceInfo.userIpv4?.let {
            content.key("ip").value(it)
        }
        deviceInfo.userIpv6?.let {
            content.key("ipv6").value(it)
        }
        deviceInfo.advertisingId?.let {
            content.key("ifa").value(it)
        }
        content.key("devicetype").value(deviceInfo.deviceType)
            .key("make").value(Build.MANUFACTURER)
            .key("model").value(Build.MODEL)
            .key("os").value("Android")
            .key("osv").value(Build.VERSION.RELEASE)
            .key("language").value(Locale.getDefault().language)
            .key("carrier").value(deviceInfo.carrier)
            .key("connectiontype").value(ServiceLocator.network.connectionType)

        // dpidmd5 uses the same restrictionLevel check as the user id in createUser.
        if (ServiceLocator.privacySettings.restrictionLevel != 1) {
            deviceInfo.dpidMd5?.let {
                content.key("dpidmd5").value(it)
            }
        }

        val metrics = context.resources.displayMetrics
        // These are raw pixels and density, unlike appendScreenSizeDP, which converts the size to
        // dp.
        content.key("w").value(metrics.widthPixels)
            .key("h").value(metrics.heightPixels)
            .key("pxratio").value(metrics.density)
            .key("ppi").value(metrics.densityDpi)

        content.key("ext").`object`()
        deviceInfo.vendorId?.let {
            content.key("ifv").value(it)
        }
        content.endObject()

        content.endObject() // end device


        content.key("regs").`object`()

        val privacySettings = ServiceLocator.privacySettings
        // coppa is written only when isAppliesCOPPA returns non-null. gdpr is always written as 0
        // or 1.
        privacySettings.isAppliesCOPPA("")?.let { appliesCOPPA ->
            content.key("coppa").value(if (appliesCOPPA) 1 else 0)
        }

        content.key("gdpr").value(if (privacySettings.isAppliesGDPR()) 1 else 0)

        // us_privacy is written only when the standard is "ccpa".
        if (privacySettings.privacyStandard == "ccpa") {
            content.key("us_privacy").value(privacySettings.getUSPrivacy(""))
        }

        content.key("ext").`object`()

        if (privacySettings.privacyStandard == "gdpr") {
            privacySettings.hasConsentGDPR("")?.let { consentGDPR ->
                content.key("consent").value(if (consentGDPR) "1" else "0")
            }
        }

        // The TCF consent string is written whenever one exists, whatever privacyStandard is set
        // to.
        privacySettings.getConsentString("")?.let { consent ->
            content.key("tcf_consent_string").value(consent)
        }
        content.endObject()


        content.endObject() // end regs

        // The currency here matches the "USD" bidfloorcur written by createImp.
        content.key("cur").array().value("USD").endArray()
        content.key("tmax").value(timeout)

        // The test flag is written only in test mode.
        if (ServiceLocator.isTestMode())
            content.key("test").value(1)

        // Each block list is written only when non-null. A non-null empty list still produces an
        // empty array.
        deviceInfo.blockedIabCategories?.let { categories ->
            content.key("bcat").array().also { array ->
                categories.forEach { array.value(it) }
            }.endArray()
        }

        ServiceLocator.deviceInfo.blockedAdDomains?.let { advertisers ->
            content.key("badv").array().also { array ->
                advertisers.forEach { array.value(it) }
            }.endArray()
        }

        ServiceLocator.deviceInfo.blockedAdApps?.let { apps ->
            content.key("bapp").array().also { array ->
                apps.forEach { array.value(it) }
            }.endArray()
        }

        // Returned with the root object still open.
        return content
    }

    override fun createImp(
        placementId: String,
        displayManager: String?,
        displayManagerVer: String?,
        source: JSONStringer
    ): JSONStringer {
        // Opens the "imp" array and its single object, and leaves both open until endImp closes
        // them in reverse order.
        source.key("imp").array().`object`()
        source.key("id").value(auctionId)
        source.key("tagid").value(placementId)
        displayManager?.let {
            source.key("displaymanager").value(it)
        }
        displayManagerVer?.let {
            source.key("displaymanagerver").value(it)
        }

        // Floor is rounded down to two decimal places
        source.key("bidfloor").value(BigDecimal.valueOf(floor).setScale(2, RoundingMode.FLOOR).toDouble())
        source.key("bidfloorcur").value("USD")
        source.key("secure").value(ServiceLocator.deviceInfo.secureFlag)

        return source
    }

    /**
     * floorStr uses DecimalFormat's default half-even rounding and drops trailing zeros, so a
     * floor of 1.239 gives "1.24" and 2.0 gives "2". The bidfloor written in createImp instead
     * rounds down, so 1.239 is sent as 1.23.
     */
    override val floorStr: String
        get() {
            val format = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            return format.format(floor)
        }

    /**
     * Closes the impression object and then the "imp" array opened in createImp. Calling it
     * without that opening makes JSONStringer throw.
     */
    override fun endImp(source: JSONStringer): JSONStringer {
        return source
            .endObject() // imp
            .endArray()
    }
}
