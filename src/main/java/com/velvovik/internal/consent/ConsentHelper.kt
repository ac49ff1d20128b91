/*
 * Gives display names for numeric consent platform ids and hands out the app's default shared
 * preferences. The preferences are cached behind a weak reference, so repeated calls reuse one
 * instance while something still holds it.
 */
package com.velvovik.internal.consent

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.velvovik.internal.services.ServiceLocator
import java.lang.ref.WeakReference

object ConsentHelper {

    /**
     * Weak, so the cache never keeps the preferences object alive; getPreferences rebuilds it
     * after it is collected.
     */
    private var preferencesRef: WeakReference<SharedPreferences>? = null

    /**
     * Only the listed ids have names; any other value, such as 4, yields "Unknown Id: 4" and never
     * fails.
     */
    fun getCmpName(value: Int): String {
        return when (value) {
            2 -> "SFBX"
            3 -> "Liveramp"
            5 -> "Usercentrics"
            6 -> "Sourcepoint Dialogue"
            7 -> "Didomi"
            10 -> "Quantcast Choices"
            21 -> "Traffective"
            28 -> "Onetrust / Cookiepro"
            31 -> "Consentmanager"
            35 -> "BurdaForward GmbH"
            76 -> "Sibbo"
            90 -> "Commanders Act"
            123 -> "Iubenda"
            171 -> "Viber Media"
            300 -> "Google UMP"
            303 -> "Impala"
            306 -> "mobile.de"
            309 -> "Kleinanzeigen"
            318 -> "Seven.One Entertainment"
            348 -> "Outfit7"
            397 -> "Autoscout24"
            else -> "Unknown Id: $value"
        }
    }

    fun getPreferences(): SharedPreferences {
        // A null or cleared reference falls through to a fresh lookup, which needs the context
        // service's context to be attached already.
        return preferencesRef?.get() ?: PreferenceManager.getDefaultSharedPreferences(
            ServiceLocator.contextService.context.applicationContext
        ).also {
            preferencesRef = WeakReference(it)
        }
    }

}
