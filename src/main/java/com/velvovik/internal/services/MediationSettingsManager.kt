package com.velvovik.internal.services

/**
 * Hears the global settings that the app changes at run time (CAS.settings.mutedAdSounds and
 * debugMode). The adapters read CAS.settings each time they load or show an ad, so a change
 * reaches them without being pushed.
 */
internal class MediationSettingsManager {

    fun onMuteChanged(muted: Boolean) = Unit

    fun refresh() = Unit
}
