// Stand-in for the MBridge (Mintegral) SDK interface SDKInitStatusListener, written for this project
// from the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String errorMessage);
}
