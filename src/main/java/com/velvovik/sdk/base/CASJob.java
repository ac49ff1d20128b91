package com.velvovik.sdk.base;

import android.os.Handler;

/**
 * A job posted through {@link CASHandler} with a delay, which can be cancelled. A job still
 * active after it ran is posted again with the same delay.
 * <p>
 * Declared in Java so that the handler's nullability is left to each implementer: a job may take
 * the handler as {@code Handler} or {@code Handler?}.
 */
public interface CASJob extends Runnable {

    /** Whether the job is still posted or repeating. */
    boolean isJobActive();

    /** Removes the job from its handler; it stays inactive until posted again. */
    void cancelJob();

    /** The handler the job is posted to, or null. */
    Handler getJobHandler();

    void setJobHandler(Handler handler);
}
