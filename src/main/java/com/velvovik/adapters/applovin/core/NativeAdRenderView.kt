package com.velvovik.adapters.applovin.core

import android.content.Context
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

/**
 * The MAX view a native ad renders into inside the CAS native view; its main view is the CAS
 * container of the asset views.
 */
internal class NativeAdRenderView(binder: MaxNativeAdViewBinder, context: Context) :
    MaxNativeAdView(binder, context)
