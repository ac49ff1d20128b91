/*
 * Public entry point for loading native ads, backed by a NativeContentLoader. Properties read and
 * write straight through to the loader and its request. The request is cast to NativeRequestData
 * for the video and AdChoices settings. Each load sets how many ads are wanted before starting the
 * request.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import com.velvovik.internal.content.nativead.NativeContentLoader
import com.velvovik.internal.content.nativead.NativeRequestData
import com.velvovik.sdk.OnAdImpressionListener

class CASNativeLoader(
    context: Context,
    casId: String,
    callback: NativeAdContentCallback
) {

    private val loader = NativeContentLoader(context, casId, callback)

    val onImpressionListener: OnAdImpressionListener?
        get() = loader.impressionListener

    val isStartVideoMuted: Boolean
        get() = (loader.request as NativeRequestData).isStartVideoMuted

    val adChoicesPlacement: Int
        get() = (loader.request as NativeRequestData).adChoicesPlacement

    /**
     * True while a request is in flight or any requested ads are still pending.
     */
    val isLoading: Boolean
        get() = loader.loading || loader.pendingRequests > 0

    fun setOnImpressionListener(value: OnAdImpressionListener?) {
        loader.impressionListener = value
    }

    fun setStartVideoMuted(value: Boolean) {
        (loader.request as NativeRequestData).isStartVideoMuted = value
    }

    fun setAdChoicesPlacement(value: Int) {
        (loader.request as NativeRequestData).adChoicesPlacement = value
    }

    /**
     * Asks for one ad, the same as load(1).
     */
    fun load() {
        loader.pendingRequests = 1
        loader.requestLoad()
    }

    fun load(maxNumberOfAds: Int) {
        // The count is stored as given, with no check for zero or negative values.
        loader.pendingRequests = maxNumberOfAds
        loader.requestLoad()
    }
}
