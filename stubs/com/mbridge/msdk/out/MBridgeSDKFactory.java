// Stand-in for the MBridge (Mintegral) SDK class MBridgeSDKFactory, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

/** Gives the one SDK instance of the process. */
public final class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
