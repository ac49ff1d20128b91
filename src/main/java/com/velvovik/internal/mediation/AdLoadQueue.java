package com.velvovik.internal.mediation;

import com.velvovik.internal.content.ContentAdLoader;
import com.cleversolutions.ads.AdError;

/**
 * A format's load queue (LoaderQueue, WeakLoaderQueue): canLoad asks whether a loader may load;
 * onLoadFinished reports the end of its load, with the error of a failed one.
 */
public interface AdLoadQueue {

    boolean canLoad(ContentAdLoader instance);

    void onLoadFinished(ContentAdLoader instance, AdError error);
}
