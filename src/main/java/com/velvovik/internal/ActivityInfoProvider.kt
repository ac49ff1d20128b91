package com.velvovik.internal

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.services.ActionTask
import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.ResponseListener
import com.velvovik.sdk.base.CASHandler
import okhttp3.Request
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Activity and image helpers for ad views.
 */
object ActivityInfoProvider {

    /** The latest load of each image view; an older load that ends later is dropped. */
    private val pendingLoads = WeakHashMap<ImageView, Any>()

    /**
     * The manifest entry of [activity].
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getActivityInfo(activity: Activity, flags: Int): ActivityInfo {
        @Suppress("DEPRECATION")
        return activity.packageManager.getActivityInfo(activity.componentName, flags)
    }

    /**
     * Shows the image at [uri] in [view]. An http(s) image is downloaded on the IO pool and set on
     * the main thread, unless a newer load for the same view came first; a local image (content,
     * file or resource uri) is set at once.
     */
    @JvmStatic
    fun loadImage(uri: Uri, view: ImageView) {
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") {
            synchronized(pendingLoads) { pendingLoads.remove(view) }
            view.setImageURI(uri)
            return
        }
        val token = Any()
        synchronized(pendingLoads) { pendingLoads[view] = token }
        val viewRef = WeakReference(view)
        val listener = object : ResponseListener {
            override fun onReceiveHttpResponse(response: HttpResponse) {
                val bitmap = if (response.error == null) decode(response.body) else null
                if (bitmap == null) {
                    Log.println(Log.WARN, "CAS.AI", "Service: Failed to load image $uri: ${response.error ?: "not an image"}")
                }
                CASHandler.main(Runnable {
                    val target = viewRef.get() ?: return@Runnable
                    synchronized(pendingLoads) {
                        if (pendingLoads[target] !== token) return@Runnable
                        pendingLoads.remove(target)
                    }
                    if (bitmap != null) target.setImageBitmap(bitmap)
                })
            }
        }
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "Service: Load image $uri")
        }
        ActionTask(Request.Builder().url(uri.toString()), listener).execute()
    }

    /** Drops the pending load of [view], so a late image never lands on it. */
    @JvmStatic
    fun cancelRequest(view: ImageView) {
        synchronized(pendingLoads) { pendingLoads.remove(view) }
    }

    private fun decode(bytes: ByteArray?): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
