// Stand-in for the Google User Messaging Platform class ConsentForm, written for this project from
// the calls of UmpConsentFlow; not the real SDK.
package com.google.android.ump;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A loaded consent form. It is shown once, as a dialog over the given activity with the buttons
 * "Consent" and "Do not consent"; back does not close it. Either answer makes the consent
 * OBTAINED and dismisses the form with a null error.
 */
public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation information;
    private boolean shown;
    private boolean answered;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            present(activity, listener);
        } else {
            ConsentInformation.postToMain(() -> present(activity, listener));
        }
    }

    private void present(Activity activity, final OnConsentFormDismissedListener listener) {
        if (shown) {
            listener.onConsentFormDismissed(
                    new FormError(3, "ConsentForm#show can only be invoked once."));
            return;
        }
        shown = true;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onConsentFormDismissed(new FormError(3, "Activity is destroyed."));
            return;
        }

        // The form is a native dialog with fixed text and only two buttons, whereas the real User
        // Messaging Platform shows the consent message set up for the app, loaded into a web view;
        // nothing here depends on that setup.
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density + 0.5f);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo())
                + " asks for your consent to use your personal data to:");
        layout.addView(title);
        TextView purposes = new TextView(activity);
        purposes.setText("\u2022 Personalised advertising and content, advertising and content"
                + " measurement, audience research and services development\n"
                + "\u2022 Store and/or access information on a device");
        purposes.setPadding(0, padding, 0, padding);
        layout.addView(purposes);

        Button consent = new Button(activity);
        consent.setText("Consent");
        consent.setOnClickListener(v -> answer(dialog, true, listener));
        layout.addView(consent);
        Button decline = new Button(activity);
        decline.setText("Do not consent");
        decline.setOnClickListener(v -> answer(dialog, false, listener));
        layout.addView(decline);

        dialog.setContentView(layout);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            listener.onConsentFormDismissed(new FormError(1, "Failed to show the form: " + e));
        }
    }

    private void answer(Dialog dialog, boolean consented, OnConsentFormDismissedListener listener) {
        if (answered) return;
        answered = true;
        dialog.dismiss();
        information.recordChoice(consented);
        listener.onConsentFormDismissed(null);
    }
}
