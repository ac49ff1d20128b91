package com.velvovik.adapters.promo.views

import android.app.Activity
import android.os.Bundle

/**
 * Declared with the action "com.cleversolutions.ads.CrossPromo", so that the other apps of the
 * cross-promotion find this app installed (CrossPromoManager.isAppInstalled) and skip its
 * campaign. It shows nothing.
 */
class CrossPromo : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
