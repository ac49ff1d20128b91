package com.velvovik.internal.services

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.mediation.DebugUnit
import com.velvovik.sdk.base.CASHandler
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File

/**
 * Fetches the mediation settings of the adapter's CAS id from the configuration server.
 *
 * The request is a JSON object POSTed to [configUrl]; see [buildBody] and [buildFallbackBody].
 * The answer is the settings JSON itself, or `{"error": "<text>"}`. Settings are parsed into a
 * [MediationConfig], stored as the cached settings file with its time stamp, and handed to
 * [MainAdAdapter.applyRemoteConfig]; an error text is handed over as the server error, and a call
 * that got no answer as "Connection failed".
 */
internal class RemoteConfigRequest(
    context: Context,
    private val adapter: MainAdAdapter
) : ResponseListener, DebugUnit {

    private val appContext: Context = context.applicationContext ?: context
    private val casId: String = adapter.casId
    private val suffix: String = CoreHelpers.settingsSuffix(casId)
    private var body: JSONObject? = null

    override val logTag: String
        get() = "Remote config"

    /**
     * The log source of this request.
     */
    val debugUnit: DebugUnit
        get() = this

    /**
     * Sends the request built by [buildBody] or [buildFallbackBody].
     */
    val client = Client()

    /**
     * The full request: the fallback fields plus the app's version and the test mode. May throw
     * when the app's package can't be read; then [buildFallbackBody] is used instead.
     */
    fun buildBody(context: Context) {
        val json = createBaseBody()
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        json.put("appVersion", packageInfo.versionName ?: "")
        json.put("test", ServiceLocator.isTestMode())
        body = json
    }

    /**
     * The minimal request: CAS id, platform, SDK version and package name.
     */
    fun buildFallbackBody() {
        body = createBaseBody()
    }

    private fun createBaseBody(): JSONObject {
        return JSONObject()
            .put("id", casId)
            .put("platform", "android")
            .put("sdk", CAS.getSDKVersion())
            .put("bundle", appContext.packageName)
    }

    inner class Client {
        /**
         * Posts the request on the IO pool. The answer reaches the adapter on the SDK thread.
         */
        fun send() {
            val json = body ?: createBaseBody().also { body = it }
            val url = configUrl()
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: POST $url $json")
            }
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "CAS/${CAS.getSDKVersion()}")
                .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            ActionTask(request, this@RemoteConfigRequest).execute()
        }
    }

    override fun onReceiveHttpResponse(response: HttpResponse) {
        val json = response.readJson()
        val serverError = json?.opt("error")?.takeIf { it != JSONObject.NULL }?.toString()
        when {
            serverError != null -> {
                Log.println(Log.WARN, "CAS.AI", "$logTag: Server answered: $serverError")
                deliver(null, serverError.ifEmpty { "Server error" })
            }
            response.statusCode == 0 -> {
                Log.println(Log.WARN, "CAS.AI", "$logTag: Connection failed: ${response.error}")
                deliver(null, "Connection failed")
            }
            json == null || response.error != null -> {
                Log.println(Log.WARN, "CAS.AI", "$logTag: Invalid answer $response")
                deliver(null, "Server error")
            }
            else -> {
                val config = try {
                    MediationConfig(json)
                } catch (t: Throwable) {
                    ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("$logTag: Parse settings"), Log.ERROR, "CAS.AI")
                    return deliver(null, "Server error")
                }
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Received settings for '$casId'")
                }
                saveToCache(response.body!!)
                deliver(config, null)
            }
        }
    }

    /**
     * Writes the answer as the cached settings file (through a temporary file, so a reader never
     * sees half of it) and stores the time it was received (epoch ms) under
     * "adsremotelasttime" + suffix, which [SdkPreferences.isExpired] checks.
     */
    private fun saveToCache(bytes: ByteArray) {
        try {
            val file = CoreHelpers.settingsCacheFile(appContext, suffix)
            file.parentFile?.mkdirs()
            val temp = File(file.path + ".tmp")
            temp.writeBytes(bytes)
            if (!temp.renameTo(file)) {
                file.writeBytes(bytes)
                temp.delete()
            }
            SdkPreferences.getPreferences(appContext)
                .edit()
                .putLong("adsremotelasttime$suffix", System.currentTimeMillis())
                .apply()
        } catch (t: Throwable) {
            ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("$logTag: Write data to cache"), Log.ERROR, "CAS.AI")
        }
    }

    private fun deliver(config: MediationConfig?, error: String?) {
        CASHandler.post(Runnable {
            adapter.applyRemoteConfig(config, error)
        })
    }

    companion object {
        /**
         * The configuration server, used unless the system property [URL_PROPERTY] names another.
         */
        const val CONFIG_URL = "https://config.adnetwork.example/sdk/v4/settings"

        /**
         * The system property that overrides [CONFIG_URL] (tests and the example set it).
         */
        const val URL_PROPERTY = "com.velvovik.configUrl"

        @JvmStatic
        fun configUrl(): String {
            return System.getProperty(URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: CONFIG_URL
        }
    }
}
