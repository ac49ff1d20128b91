/*
 * Builds and shows a diagnostic dialog when run, reading the manager, its main adapter found by
 * CAS ID, and the adapter registry. run needs a live activity, creates the dialog, fills it
 * through bind, then shows it; any throwable on the way is logged and no page appears. bind writes
 * every status line into whichever content view the layout has, either one TextView or a ViewGroup
 * that gets one TextView per line.
 */
package com.velvovik.internal.integration

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R

/**
 * Opens the integration page over the current activity: a full-screen dialog with the layout
 * `cas_ip_activity` that checks what the SDK found for [manager]: whether it is integrated
 * (initialized), whether it shows test ads, the networks of its settings with their adapters, and
 * the interstitial and rewarded state.
 */
internal class CasIntegration(private val manager: MediationManagerImpl) : Runnable {

    /**
     * The activity the page opens over, null while the app shows none.
     */
    val activity: Activity?
        get() = ServiceLocator.contextService.getActivityOrNull()

    override fun run() {
        // With no activity, or one that is finishing, run returns without logging anything.
        val activity = activity ?: return
        if (activity.isFinishing) return
        try {
            val dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
            dialog.setContentView(R.layout.cas_ip_activity)
            // Stretched to match the parent both ways, so the page covers the whole screen.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            bind(dialog)
            dialog.show()
            Log.println(Log.INFO, "CAS.AI", "Integration: page opened for '${manager.getManagerID()}'")
        } catch (t: Throwable) {
            ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("Integration: Open page"), Log.ERROR, "CAS.AI")
        }
    }

    private fun bind(dialog: Dialog) {
        val close = View.OnClickListener { dialog.dismiss() }
        // Each view is looked up as nullable, so a layout without one of these ids skips that step
        // instead of throwing.
        dialog.findViewById<View?>(R.id.cas_ip_close)?.setOnClickListener(close)
        dialog.findViewById<View?>(R.id.cas_ip_back)?.setOnClickListener(close)
        dialog.findViewById<TextView?>(R.id.cas_ip_main_title)?.text = "CAS Integration"

        val mainAdapter = ServiceLocator.findMainAdapter(manager.getManagerID())
        val testMode = manager.isDemoAdMode()
        // Providers are deduplicated by source id, keeping the first of each; a missing adapter or
        // config gives an empty list and the line "Networks: none".
        val networks = mainAdapter?.remoteConfig?.providers?.distinctBy { it.getSourceId() }.orEmpty()
        // With no main adapter found, initError is also null, so the page then reports integrated.
        val initError = mainAdapter?.lastError

        dialog.findViewById<TextView?>(R.id.cas_ip_check_integrated)?.apply {
            text = "CAS SDK ${CAS.getSDKVersion()}: " +
                    if (initError == null) "integrated" else "not integrated ($initError)"
            // Opaque green when integrated, opaque red otherwise.
            setTextColor(if (initError == null) 0xFF2E7D32.toInt() else 0xFFC62828.toInt())
        }

        val lines = ArrayList<String>()
        lines.add("CAS ID: ${manager.getManagerID()}")
        lines.add("Ad mode: " + if (testMode) "Test ads" else "Live ads")
        lines.add(if (networks.isEmpty()) "Networks: none" else "Networks:")
        // Each network of the settings with the state of its adapter.
        for (info in networks) {
            // findAdapter creates an adapter on first use, so opening this page can create
            // adapters that were not created before.
            val adapter = ServiceLocator.adapters.findAdapter(info.getSourceId(), info.getNet())
            lines.add("  ${info.getNet()}: " + when {
                adapter == null -> "adapter missing"
                adapter.isInitialized -> "adapter ${adapter.adapterVersion}, initialized"
                else -> "adapter ${adapter.adapterVersion}, not initialized"
            })
        }
        lines.add("Interstitial: " + if (manager.isInterstitialReady()) "ready" else "not ready")
        lines.add("Rewarded: " + if (manager.isRewardedAdReady()) "ready" else "not ready")

        // A content view that is neither a TextView nor a ViewGroup, or is missing, leaves the
        // lines unshown.
        when (val content = dialog.findViewById<View?>(R.id.cas_ip_content)) {
            is TextView -> content.text = lines.joinToString("\n")
            is ViewGroup -> {
                content.removeAllViews()
                for (line in lines) {
                    val item = TextView(content.context)
                    item.text = line
                    // 8 dp converted to pixels: at density 2.5 this gives 20 px at the sides and
                    // 10 px above and below.
                    val padding = (8 * content.resources.displayMetrics.density).toInt()
                    item.setPadding(padding, padding / 2, padding, padding / 2)
                    content.addView(item)
                }
            }
        }
        // The success badge shows only without an init error, and the test-ad notice only in test
        // mode.
        dialog.findViewById<View?>(R.id.cas_ip_nice_job)?.visibility =
            if (initError == null) View.VISIBLE else View.GONE
        dialog.findViewById<View?>(R.id.cas_ip_displaying_test_ad)?.visibility =
            if (testMode) View.VISIBLE else View.GONE
    }
}
