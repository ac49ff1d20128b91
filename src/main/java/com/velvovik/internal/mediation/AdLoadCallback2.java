package com.velvovik.internal.mediation;

import com.velvovik.internal.content.ContentAdLoader;
import com.cleversolutions.ads.AdError;

/**
 * canLoad asks whether a loader may load; onLoadFailed reports its error.
 */
public interface AdLoadCallback2 {

    boolean canLoad(ContentAdLoader instance);

    void onLoadFailed(ContentAdLoader instance, AdError error);
}
