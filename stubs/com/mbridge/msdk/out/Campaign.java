// Stand-in for the MBridge (Mintegral) SDK class Campaign, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** One native ad of a unit: plain texts, a rating and two plain images. */
public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Mintegral stand-in";
    }

    public String getAppDesc() {
        return "Native ad for unit " + unitId;
    }

    public String getAdCall() {
        return "Install";
    }

    public double getRating() {
        return 4.5;
    }

    public Drawable getIconDrawable() {
        return new ColorDrawable(Color.rgb(255, 193, 7));
    }

    public Drawable getBigDrawable() {
        return new ColorDrawable(Color.rgb(230, 81, 0));
    }
}
