// Stand-in for the Yso Network SDK class YNManager (its listener types), written for this project
// from the adapter's calls; not the real SDK.
package com.ysocorp.ysonetwork;

import android.view.View;

import com.ysocorp.ysonetwork.enums.YNEnumActionError;

public final class YNManager {

    private YNManager() {
    }

    /** Hears the result of a load, on the main thread. */
    public interface ActionLoad {
        void onLoad(YNEnumActionError error);
    }

    /** Hears what a shown ad does, on the main thread. */
    public interface ActionDisplay {
        void onDisplay(View view);

        void onClick();

        /** The ad closed: completed when it was shown to its end, rewarded for a rewarded ad. */
        void onClose(boolean completed, boolean rewarded);
    }
}
