/*
 * Runs an automatic load retry for a ContentAdLoader that it holds only through a weak reference,
 * so a collected loader makes the retry do nothing.
 */
package com.velvovik.internal.content;

import android.util.Log;

import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.internal.threads.Task;
import com.cleversolutions.ads.android.CAS;

import java.lang.ref.WeakReference;

public final class RetryTask extends Task {
    public final WeakReference ownerRef;

    public RetryTask(WeakReference ownerRef) {
        this.ownerRef = ownerRef;
    }

    @Override
    public void run() {
        scheduled = null;
        ContentAdLoader loader = (ContentAdLoader) ownerRef.get();
        // The load is skipped when the loader is gone, when the service locator postpones this
        // task, or when auto-loading was turned off.
        if (loader != null && !ServiceLocator.shouldPostpone(this) && loader.autoLoadEnabled) {
            if (CAS.settings.getDebugMode()) {
                String message = loader.getLogTag() + ": Automatic request retry #" + loader.retryCount;
                Log.d("CAS.AI", message);
            }
            loader.postLoad();
        }
    }
}
