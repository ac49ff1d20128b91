/*
 * onCreate takes the ad from the registry, wires the background, install and close clicks, and
 * then hands the activity to the ad. setup starts the close countdown through the shared countdown
 * Runnable, which is posted on the timer view's handler. showClose and onDestroy remove any
 * pending tick. The ad stays in a field until onDestroy, so that restart and the back key can
 * reach it.
 */
package com.velvovik.adapters.promo.views

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.velvovik.adapters.promo.PromoAd
import com.velvovik.adapters.promo.PromoCache
import com.velvovik.adapters.promo.R

/**
 * Shows the cross-promo ad of [AdView.registry] (layout cas_promo_interstitial): its video or promo
 * image with the campaign's icon and name. A click opens the campaign; the close button appears when
 * the countdown ends or the video completes.
 */
internal class InterstitialAdActivity : Activity(), AdView {

    private var ad: PromoAd? = null
    private var secondsLeft = 0
    private val countdown = Runnable { tick() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the orientation stays unspecified and the system chooses it.
        requestedOrientation = intent.getIntExtra("extraOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        val ad = AdView.registry.current
        // With no registered ad there is nothing to show, so the activity finishes before any
        // layout is set.
        if (ad == null) {
            finish()
            return
        }
        this.ad = ad
        // The layout is set first, since setup and bindCache find all their views in it.
        setContentView(R.layout.cas_promo_interstitial)
        val open = View.OnClickListener { ad.onClick(this) }
        findViewById<View>(R.id.cas_promo_bg).setOnClickListener(open)
        findViewById<View>(R.id.cas_promo_install).setOnClickListener(open)
        findViewById<View>(R.id.cas_promo_close).setOnClickListener { ad.destroyView(this) }
        ad.createView(this)
        ad.onOpened()
    }

    override fun setup(ad: PromoAd, entry: PromoCache?, timeoutSec: Int, muted: Boolean) {
        findViewById<TextView>(R.id.cas_promo_app_name).text = entry?.cacheApp?.title
        val file = entry?.getFile()
        // Only an entry of type 4 with a file plays as video. A null entry or any other type shows
        // its content as the background image, and content that is not a Bitmap leaves the image
        // empty.
        if (entry?.type == 4 && file != null) {
            val video = VideoView(this)
            video.setOnPreparedListener { if (muted) it.setVolume(0f, 0f) }
            video.setOnCompletionListener { showClose() }
            video.setOnClickListener { ad.onClick(this) }
            video.setVideoPath(file.path)
            findViewById<FrameLayout>(R.id.RootLayout)
                .addView(video, 1, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
            video.start()
        } else {
            findViewById<ImageView>(R.id.cas_promo_bg).setImageBitmap(entry?.getContent(ad) as? Bitmap)
        }
        // For timeoutSec 3, tick shows 3, 2 and 1 one second apart, and the fourth call shows the
        // close button. A value of 0 or less shows it at once.
        secondsLeft = timeoutSec
        tick()
    }

    private fun tick() {
        val timer = findViewById<TextView>(R.id.cas_promo_close_timer)
        if (secondsLeft > 0) {
            timer.text = secondsLeft.toString()
            secondsLeft--
            timer.postDelayed(countdown, 1000)
        } else showClose()
    }

    private fun showClose() {
        val timer = findViewById<TextView>(R.id.cas_promo_close_timer)
        // A video that completes before the countdown ends cancels the pending tick here.
        timer.removeCallbacks(countdown)
        timer.visibility = View.GONE
        findViewById<View>(R.id.cas_promo_close).visibility = View.VISIBLE
    }

    override fun bindCache(cache: PromoCache, ad: PromoAd) {
        if (!cache.isReady) return
        val icon = cache.getContent(ad) as? Bitmap ?: return
        // The update is posted to the UI thread, so bindCache may be called from any thread.
        runOnUiThread { findViewById<ImageView>(R.id.cas_promo_app_icon).setImageBitmap(icon) }
    }

    override fun release() {
        runOnUiThread { finish() }
    }

    override fun onRestart() {
        super.onRestart()
        ad?.onRestart()
    }

    // Back closes the ad only once it can be closed.
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // super is not called, so while the close button is hidden the back key does nothing.
        if (findViewById<View>(R.id.cas_promo_close).visibility == View.VISIBLE) ad?.destroyView(this)
    }

    override fun onDestroy() {
        // The safe call covers an activity that finished before its layout was set.
        findViewById<View>(R.id.cas_promo_close_timer)?.removeCallbacks(countdown)
        ad = null
        super.onDestroy()
    }
}
