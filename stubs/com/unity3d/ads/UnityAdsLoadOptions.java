// Stand-in for the Unity Ads SDK class UnityAdsLoadOptions, written for this project from the
// adapter's calls; not the real SDK.
package com.unity3d.ads;

/** Options of one load: the ad markup of a won bid, and the id that links the load to its show. */
public class UnityAdsLoadOptions {
    private String adMarkup;
    private String objectId;

    public String getAdMarkup() {
        return adMarkup;
    }

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
