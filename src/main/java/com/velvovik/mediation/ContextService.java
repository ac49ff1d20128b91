package com.velvovik.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Gives the SDK and the adapters the application and the current Activity.
 * <p>
 * Declared in Java so that callers may use both {@code service.context} and
 * {@code service.getContext()}.
 */
public interface ContextService {

    /**
     * The current Activity when one is resumed, otherwise the application context.
     */
    Context getContext();

    /**
     * Same as {@link #getContext()}, but null while no context has been attached yet.
     */
    Context getContextOrNull();

    /**
     * The current Activity.
     *
     * @throws android.content.ActivityNotFoundException when no Activity is available.
     */
    Activity getActivity();

    /**
     * The current Activity or null.
     */
    Activity getActivityOrNull();

    Application getApplication();
}
