package com.velvovik.testsuit

import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView

/**
 * What the test suite's pages share: the manager they test and the banner of the banner page.
 */
internal object TestSuit {

    /** The banner view of the banner page, once that page was shown. */
    var bannerView: CASBannerView? = null

    /** The manager the app built last. */
    fun getManager(): MediationManager? = CAS.manager
}
