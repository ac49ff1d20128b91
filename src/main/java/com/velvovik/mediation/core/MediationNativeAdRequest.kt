/*
 * Native ad request: adds the video mute and AdChoices corner options and answers with the loaded
 * native content.
 */
package com.velvovik.mediation.core

import com.velvovik.mediation.MediationNativeAdContent

interface MediationNativeAdRequest : MediationAdUnitRequest {

    val isStartVideoMuted: Boolean

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    val adChoicesPlacement: Int

    fun onSuccess(ad: MediationNativeAdContent)
}
