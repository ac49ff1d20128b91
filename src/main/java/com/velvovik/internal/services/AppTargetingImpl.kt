package com.velvovik.internal.services

import com.velvovik.mediation.AppTargeting

/** The app and device identity for networks, read from [DeviceInfo]. */
internal class AppTargetingImpl(private val device: DeviceInfo) : AppTargeting {

    override val appName: String?
        get() = device.appName

    override val appStoreUrl: String?
        get() = device.storeUrl

    /** Null while the user limits ad tracking. */
    override val advertId: String?
        get() = if (device.limitAdTracking == 1) null else device.advertisingId

    /** -1 until the advertising id has been read. */
    override val advertLimitTracking: Int
        get() = if (device.advertisingId == null && device.limitAdTracking == 0) -1 else device.limitAdTracking
}
