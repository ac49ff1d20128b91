/*
 * Builds request preferences from an agent's settings and the global targeting options, maps SDK
 * error text to AdError, and zeroes two private SDK fields, stopAutoLoadAmount and
 * stopAutoLoadPreCacheAmount, after a failed load. The fullscreen and banner agents and the native
 * loader call these helpers.
 */
package com.velvovik.adapters.startio

import android.util.Log
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.adsbase.model.AdPreferences
import com.startapp.sdk.adsbase.remoteconfig.MetaData

fun MediationAgent.createPreferences(): AdPreferences {
    val preferences = AdPreferences()
    // A zero or negative cpm leaves minCpm unset, so no floor is sent.
    if (cpm > 0) {
        preferences.minCpm = cpm
    }
    preferences.adTag = unitId
    preferences.placementId = networkInfo.getLabel()
    if (isDemo) {
        preferences.testMode = true
    }
    val info = CAS.targetingOptions
    info.keywords?.let {
        // Keywords are joined with commas, so a list of sports and news becomes sports,news.
        preferences.keywords = it.joinToString(",")
    }
    info.location?.let {
        preferences.latitude = it.latitude
        preferences.longitude = it.longitude
    }
    return preferences
}

fun String?.toAdError(belowFloor: Boolean?): AdError {
    val message = this
    // Checks run in order: a below-floor flag wins over any text, and null text gives code 0. For
    // example, HTTP 204 maps to NO_FILL, and only the exact text serving ads disabled maps to code
    // 10.
    return when {
        belowFloor == true -> AdError(3, "Below Floor")
        message == null -> AdError(0)
        message.contains("204") || message.contains("Empty Response") -> AdError.NO_FILL
        message == "serving ads disabled" -> AdError(10, message)
        else -> AdError(0, message)
    }
}

fun clearAutoLoadLimits() {
    val info = MetaData.C()
    val stopAutoLoadAmount = info.W()
    val stopAutoLoadPreCacheAmount = info.X()
    // Each field is reset only when its value is above zero, so a call with nothing to clear
    // touches no fields.
    if (stopAutoLoadAmount > 0) {
        resetMetaDataField(info, "stopAutoLoadAmount")
    }
    if (stopAutoLoadPreCacheAmount > 0) {
        resetMetaDataField(info, "stopAutoLoadPreCacheAmount")
    }
}

// Sets the named int field of the SDK's meta data to zero through reflection
private fun resetMetaDataField(info: MetaData, name: String) {
    try {
        val field = info.javaClass.getDeclaredField(name)
        field.isAccessible = true
        field.setInt(info, 0)
        field.isAccessible = false
    } catch (e: Throwable) {
        Log.e("CAS.AI", "$name failed", e)
    }
}
