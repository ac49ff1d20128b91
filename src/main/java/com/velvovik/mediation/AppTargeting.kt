package com.velvovik.mediation

/**
 * App and device identity that networks send with a request.
 */
interface AppTargeting {
    /** Application label, or null when unknown. */
    val appName: String?

    /** Store page of the application, or null when unknown. */
    val appStoreUrl: String?

    /** Advertising id of the device, or null when unavailable or limited. */
    val advertId: String?

    /** 1 when the user limited ad tracking, 0 when not, -1 when unknown. */
    val advertLimitTracking: Int
}
