// Stand-in for the exchange SDK's list of the sizes a banner bid request offers, written for this
// project; not a real SDK.
package com.velvovik.adapters.exchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AdSizeList {

    private List<AdSize> sizes = new ArrayList<>();

    public void setSizes(List<AdSize> sizes) {
        this.sizes = new ArrayList<>(sizes);
    }

    /** The sizes as the OpenRTB banner "format" array of {w, h}. */
    public JSONArray toFormat() throws JSONException {
        JSONArray format = new JSONArray();
        for (AdSize size : sizes) {
            format.put(new JSONObject().put("w", size.width).put("h", size.height));
        }
        return format;
    }
}
