// Stand-in for the exchange SDK's bid (one OpenRTB "bid" object), written for this project; not a
// real SDK.
package com.velvovik.adapters.exchange.rendering.bidding.data.bid;

import org.json.JSONObject;

public final class Bid {

    private final JSONObject json;
    private String adMarkup;

    Bid(JSONObject json) {
        this.json = json;
        adMarkup = text("adm");
    }

    public double price() {
        return json.optDouble("price", 0.0);
    }

    public String adMarkup() {
        return adMarkup;
    }

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public String creativeId() {
        return text("crid");
    }

    public int width() {
        return json.optInt("w");
    }

    public int height() {
        return json.optInt("h");
    }

    /** The billing URL ("burl"), called on the impression. */
    public String trackingUrl() {
        return text("burl");
    }

    public String winUrl() {
        return text("nurl");
    }

    public String lossUrl() {
        return text("lurl");
    }

    private String text(String key) {
        String value = json.optString(key);
        return value.isEmpty() ? null : value;
    }
}
