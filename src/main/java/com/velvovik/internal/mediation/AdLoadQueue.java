package com.velvovik.internal.mediation;

import com.velvovik.internal.content.ContentAdLoader;
import com.cleversolutions.ads.AdError;

/**
 * A format's load queue (LoaderQueue, WeakLoaderQueue): canLoad asks whether a loader may load;
 * onLoadFailed reports its error.
 */
public interface AdLoadQueue {

    boolean canLoad(ContentAdLoader instance);

    void onLoadFailed(ContentAdLoader instance, AdError error);
}
