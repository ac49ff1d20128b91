// Stand-in for the Bigo Ads SDK class AdOptionsView, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad shows its AdChoices mark in. */
public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context) {
        super(context);
    }
}
