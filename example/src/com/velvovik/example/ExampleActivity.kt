package com.velvovik.example

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView

/**
 * The host app's part: one Activity that starts the SDK for its CAS ID, as an app does.
 * The intent may name another CAS ID ([EXTRA_CAS_ID]) and turn test ad mode off ([EXTRA_TEST_MODE]).
 */
class ExampleActivity : Activity(), InitializationListener, ConsentFlow.OnDismissListener {

    lateinit var manager: MediationManager
        private set

    /** The app's banner, at the bottom of its screen. */
    lateinit var banner: CASBannerView
        private set

    /** What the SDK reported when it finished starting, or null while it is starting. */
    var initialConfiguration: InitialConfiguration? = null
        private set

    /** The statuses the app's consent flows ended with, in order. */
    val consentStatuses = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CAS.settings.debugMode = true
        manager = CAS.buildManager()
            .withManagerId(intent.getStringExtra(EXTRA_CAS_ID) ?: CAS_ID)
            .withTestAdMode(intent.getBooleanExtra(EXTRA_TEST_MODE, true))
            .withAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
            .withCompletionListener(this)
            .withConsentFlow(consentFlow())
            .initialize(this)
        banner = CASBannerView(this, manager)
        banner.size = AdSize.BANNER
        setContentView(FrameLayout(this).apply {
            addView(banner, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })
    }

    override fun onCASInitialized(config: InitialConfiguration) {
        initialConfiguration = config
        Log.i(
            "Example", "CAS initialized: error=${config.error}, manager=${config.manager.managerID}," +
                    " country=${config.countryCode}, consent required=${config.isConsentRequired}"
        )
    }

    /** The app's privacy settings screen: shows the consent form again. */
    fun showConsentFlow() = consentFlow().show()

    private fun consentFlow() = ConsentFlow().apply {
        setUiContext(this@ExampleActivity)
        setPrivacyPolicyUrl(PRIVACY_POLICY_URL)
        setDismissListener(this@ExampleActivity)
    }

    override fun onConsentFlowDismissed(status: Int) {
        consentStatuses += status
        Log.i("Example", "Consent flow dismissed with status $status")
    }

    companion object {
        /** The app's CAS ID in test ad mode; its settings are bundled as res/raw/cas_settings_demo.json. */
        const val CAS_ID = "demo"

        /** The app's live CAS ID, whose settings come from the configuration server. */
        const val LIVE_CAS_ID = "com.velvovik.example"

        const val PRIVACY_POLICY_URL = "https://example.com/privacy"

        const val EXTRA_CAS_ID = "casId"
        const val EXTRA_TEST_MODE = "testMode"
    }
}
