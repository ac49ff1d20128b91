/*
 * Makes sure the service locator has a context, wrapped from the given activity, during the
 * background step, so that onResult can pass the flow, with its automatic and preload flags, to
 * the consent flow manager.
 */
package com.velvovik.internal.consent

import android.app.Activity
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.threads.AsyncTask
import com.cleversolutions.ads.ConsentFlow

class ConsentFlowTask(
    private val activity: Activity,
    private val flow: ConsentFlow,
    private val automatic: Boolean,
    private val isPreloadRequest: Boolean
) : AsyncTask<Unit>() {

    override fun computeInBackground() {
        // Bit 1 of the init flags marks the core services as ready
        if ((ServiceLocator.initFlags and ServiceLocator.FLAG_CONTEXT) != ServiceLocator.FLAG_CONTEXT) {
            // Only attaches when the context flag is not yet set, so repeated tasks reuse the
            // first attached context.
            ServiceLocator.attachContext(ServiceLocator.wrapContext(activity))
        }
    }

    override fun onResult(result: Unit) {
        ServiceLocator.consentFlowManager.showFlow(flow, automatic, isPreloadRequest)
    }
}
