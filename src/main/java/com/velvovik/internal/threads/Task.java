package com.velvovik.internal.threads;

import android.os.Handler;

import com.velvovik.sdk.base.CASJob;

/**
 * A job that runs once when posted. While it waits, {@link #scheduled} holds the handler it is
 * posted to; a subclass clears it first thing in run(), so the job reads inactive from then on
 * and the handler does not repeat it.
 */
public abstract class Task implements CASJob {

    /**
     * The handler this task waits in, or null once it ran or was cancelled.
     */
    protected Handler scheduled;

    @Override
    public boolean isJobActive() {
        return scheduled != null;
    }

    @Override
    public void cancelJob() {
        Handler handler = scheduled;
        scheduled = null;
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public Handler getJobHandler() {
        return scheduled;
    }

    @Override
    public void setJobHandler(Handler handler) {
        scheduled = handler;
    }
}
