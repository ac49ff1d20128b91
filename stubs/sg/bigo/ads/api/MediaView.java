// Stand-in for the Bigo Ads SDK class MediaView, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad draws its main image or video into. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
