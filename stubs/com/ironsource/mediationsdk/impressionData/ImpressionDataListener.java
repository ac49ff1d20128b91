// Stand-in for the IronSource SDK interface ImpressionDataListener, written for this project from
// the adapter's calls; not the real SDK.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
