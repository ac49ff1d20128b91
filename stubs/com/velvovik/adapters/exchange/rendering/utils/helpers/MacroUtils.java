// Stand-in for the exchange SDK's layout helper, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.utils.helpers;

import android.content.Context;

public final class MacroUtils {

    private MacroUtils() {
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
