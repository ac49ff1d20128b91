// Stand-in for the Unity Ads SDK class UnityAdsShowOptions, written for this project from the
// adapter's calls; not the real SDK.
package com.unity3d.ads;

/** Options of one show: the id of the load whose ad is shown. */
public class UnityAdsShowOptions {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
