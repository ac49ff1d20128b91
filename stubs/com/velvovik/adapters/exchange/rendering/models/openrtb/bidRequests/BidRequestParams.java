// Stand-in for the exchange SDK's request parameters, written for this project; not a real SDK.
// They are what the exchange keeps for a placement: the "ext" of its bid response, which later
// requests of the placement send back as the impression's "ext".
package com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests;

import com.velvovik.adapters.exchange.configuration.AdConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BidRequestParams {

    private final JSONObject values;

    public BidRequestParams(JSONObject values) {
        this.values = values;
    }

    /** The config's parameters, overwritten by those of {@code params} (a response's, or null). */
    public static BidRequestParams combine(BidRequestParams params, AdConfig config) {
        Map<String, Object> merged = new HashMap<>();
        for (JSONObject source : new JSONObject[]{config.getExt(), params == null ? null : params.values}) {
            if (source == null) continue;
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, source.opt(key));
            }
        }
        return new BidRequestParams(new JSONObject(merged));
    }

    public void applyTo(AdConfig config) {
        config.setExt(values);
    }
}
