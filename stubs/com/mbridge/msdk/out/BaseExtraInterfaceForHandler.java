// Stand-in for the MBridge (Mintegral) SDK interface BaseExtraInterfaceForHandler, written for this
// project from the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import org.json.JSONObject;

/** An ad handler that takes extra information for its requests. */
public interface BaseExtraInterfaceForHandler {
    void setExtraInfo(JSONObject extraInfo);
}
