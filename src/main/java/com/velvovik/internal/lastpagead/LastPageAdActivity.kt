/*
 * Shows the last page ad full screen. onCreate takes the handler that showScreen stored in
 * MediationContentFactory.lastPageHandler, binds its content to the views and reports the show. A
 * click is reported through the handler before the destination opens, and onDestroy reports the
 * close only when the activity really finishes.
 */
package com.velvovik.internal.lastpagead

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.internal.ActivityInfoProvider
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.sdk.android.R

/**
 * Shows the content of the last page ad (layout csa_last_page_ad_activity): a click opens the
 * content's destination URL, the close button or back closes the ad.
 */
class LastPageAdActivity : Activity() {

    /**
     * Set in onCreate and cleared in onDestroy; openDestination does nothing while it is null.
     */
    private var handler: LastPageAdHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val handler = MediationContentFactory.lastPageHandler
        // Without a stored handler the activity finishes before any layout is set, and onDestroy
        // then has nothing to report.
        if (handler == null) {
            Log.println(Log.WARN, "CAS.AI", "LastPage: No content to show")
            finish()
            return
        }
        this.handler = handler
        setContentView(R.layout.csa_last_page_ad_activity)
        val content = handler.content
        findViewById<TextView>(R.id.cas_native_headline).text = content.headline
        findViewById<TextView>(R.id.cas_native_body).text = content.adText
        loadImage(content.iconURL, R.id.cas_native_icon)
        loadImage(content.imageURL, R.id.cas_native_media_content)
        val open = View.OnClickListener { openDestination() }
        findViewById<View>(R.id.cas_container).setOnClickListener(open)
        findViewById<View>(R.id.cas_native_cta).setOnClickListener(open)
        findViewById<View>(R.id.cas_native_cancel).setOnClickListener { finish() }
        handler.onShown()
    }

    private fun loadImage(url: String?, viewId: Int) {
        val view = findViewById<ImageView>(viewId) ?: return
        // A null or empty URL leaves the image view as the layout defines it.
        if (!url.isNullOrEmpty()) ActivityInfoProvider.loadImage(Uri.parse(url), view)
    }

    private fun openDestination() {
        val handler = handler ?: return
        // The click is reported before the launch, so it counts even when no app can open the URL.
        // That failure is only logged and the ad stays open.
        handler.onClicked()
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(handler.content.destinationURL)))
        } catch (t: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "LastPage: Open ${handler.content.destinationURL} failed: $t")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A recreated activity (e.g. after rotation) keeps showing the same ad.
        if (isFinishing) handler?.onClosed()
        // Cleared on every destroy, so this instance holds no handler afterwards.
        handler = null
    }
}
