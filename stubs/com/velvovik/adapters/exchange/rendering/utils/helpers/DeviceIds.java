// Stand-in for the exchange SDK's device ids, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.utils.helpers;

/** The device's advertising id and tracking limit, sent as device.ifa and device.lmt. */
public final class DeviceIds {

    private static volatile String advertisingId;
    private static volatile boolean limitAdTracking;

    private DeviceIds() {
    }

    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    public static void setLimitAdTracking(boolean limit) {
        limitAdTracking = limit;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static boolean isLimitAdTracking() {
        return limitAdTracking;
    }
}
