/*
 * Wraps any content view in a bottom-sheet style layout inflated from
 * cas_design_bottom_sheet_dialog and hands the content to a DialogContentController that drives
 * its state. Every setContentView overload goes through wrapContent, which calls ensureContent to
 * build the view tree and behavior once, then swaps the content in. A cancel either hides the
 * content through the behavior when backCollapses is set, or really cancels the dialog once the
 * content is already hidden. onStart moves hidden content back to collapsed, and the cancelable
 * flag is kept in step with the behavior.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.velvovik.sdk.android.R;

public final class ConsentDialog extends Dialog {
    public boolean canceledOnTouchOutside = true;
    public boolean cancelable;
    public boolean backCollapses;
    /**
     * Registered on the behavior once in ensureContent; the contains check there keeps it from
     * being added twice.
     */
    public final ContentStateCallback stateCallback = new ContentStateCallback(this);
    public boolean touchOutsideSet;
    public FrameLayout container;
    public FrameLayout contentFrame;
    public DialogContentController behavior;
    public CoordinatorLayout coordinator;

    public ConsentDialog(Activity activity) {
        super(activity, getThemeResId());
        // Starts true so the behavior built later in ensureContent receives true unless
        // setCancelable changed it first.
        cancelable = true;
    }

    public static int getThemeResId() {
        return R.style.com_velvovik_Dialog;
    }

    @Override
    public final void cancel() {
        // The behavior is created lazily, so ensureContent runs first to make sure its state can
        // be read below.
        if (behavior == null) {
            ensureContent();
        }
        DialogContentController behavior = this.behavior;
        // State 5 is the hidden state of the content behavior
        if (!backCollapses || behavior.state == DialogContentController.STATE_HIDDEN) {
            super.cancel();
        } else {
            behavior.setState(DialogContentController.STATE_HIDDEN);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            FrameLayout container = this.container;
            if (container != null) {
                container.setFitsSystemWindows(true);
            }
            CoordinatorLayout coordinator = this.coordinator;
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT < 35) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // The transparent status bar color set above only takes effect while the window draws
            // the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A full-screen window lets the coordinator, and its touch_outside view, cover the
            // whole screen around the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        DialogContentController behavior = this.behavior;
        // Restore from the hidden state (5) to the collapsed state (4)
        if (behavior != null && behavior.state == DialogContentController.STATE_HIDDEN) {
            behavior.setState(DialogContentController.STATE_COLLAPSED);
        }
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The platform setter always runs, but the behavior is updated only on a real change and
        // only once it exists.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            DialogContentController behavior = this.behavior;
            if (behavior != null) {
                behavior.setCancelable(cancelable);
            }
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Enabling cancel on outside touch forces cancelable to true; disabling it leaves
        // cancelable as it was.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        touchOutsideSet = true;
    }

    @Override
    public final void setContentView(int layoutResId) {
        super.setContentView(wrapContent(null, layoutResId, null));
    }

    /**
     * Runs its body only while container is null, so repeated calls reuse the same container,
     * frame and behavior.
     */
    public final void ensureContent() {
        if (container == null) {
            CoordinatorLayout.LayoutParams params;
            container = (FrameLayout) View.inflate(getContext(), R.layout.cas_design_bottom_sheet_dialog, null);
            coordinator = container.findViewById(R.id.coordinator);

            contentFrame = new FrameLayout(container.getContext());
            behavior = new DialogContentController(container.getContext());

            params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The content frame spans the full width, wraps its height, sits at the top center and
            // carries the behavior through its layout params.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.setBehavior(behavior);
            coordinator.addView(contentFrame, params);

            DialogContentController behavior = this.behavior;
            ContentStateCallback callback = stateCallback;
            if (!behavior.callbacks.contains(callback)) {
                behavior.callbacks.add(callback);
            }

            behavior.setCancelable(cancelable);
        }
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(wrapContent(view, 0, null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapContent(view, 0, params));
    }

    public final FrameLayout wrapContent(View view, int layoutResId, ViewGroup.LayoutParams params) {
        ensureContent();
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);

        // A layout id is used only when no view is given; inflating against the coordinator
        // without attaching gives it matching layout params.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }

        // Clearing the frame first makes each setContentView call replace the previous content
        // instead of stacking on it.
        contentFrame.removeAllViews();
        if (params == null) {
            contentFrame.addView(view);
        } else {
            contentFrame.addView(view, params);
        }

        // The outside-click, accessibility and touch listeners are installed again as new
        // instances on every call.
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(new OutsideClickListener(this));

        ViewCompat.setAccessibilityDelegate(contentFrame, new AccessibilityDelegate(this));
        contentFrame.setOnTouchListener(new TouchListener());
        // The root container, not the content view itself, becomes the dialog's real content view.
        return container;
    }
}
