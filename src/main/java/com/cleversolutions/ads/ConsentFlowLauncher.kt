package com.cleversolutions.ads

import com.velvovik.internal.services.ServiceLocator

/**
 * Hands a [ConsentFlow] to the SDK's consent flow manager (called from the Java class).
 */
internal object ConsentFlowLauncher {
    @JvmStatic
    fun show(flow: ConsentFlow, force: Boolean) {
        ServiceLocator.consentFlowManager.showFlow(flow, force, false)
    }
}
