// Stand-in for the exchange SDK's parsed bid response, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.bidding.data.bid;

import com.velvovik.adapters.exchange.configuration.AdConfig;
import com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests.BidRequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OpenRTB bid response: an empty body is no bid; the winning bid is the highest priced one at
 * or above the config's minimum price; "cur" is its currency; "ext" holds the request parameters
 * the exchange keeps. A body that isn't JSON, or holds "error", is an error.
 */
public final class BidResponse {

    private String error;
    private String currency = "";
    private Bid winningBid;
    private BidRequestParams requestParams;

    public BidResponse(String body, AdConfig config) {
        if (body == null || body.trim().isEmpty()) return;
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("error")) {
                error = json.optString("error");
                return;
            }
            currency = json.optString("cur");
            JSONObject ext = json.optJSONObject("ext");
            if (ext != null) requestParams = new BidRequestParams(ext);
            JSONArray seats = json.optJSONArray("seatbid");
            for (int i = 0; seats != null && i < seats.length(); i++) {
                JSONArray bids = seats.getJSONObject(i).optJSONArray("bid");
                for (int j = 0; bids != null && j < bids.length(); j++) {
                    Bid bid = new Bid(bids.getJSONObject(j));
                    if (bid.price() >= config.getMinimumPrice()
                            && (winningBid == null || bid.price() > winningBid.price())) {
                        winningBid = bid;
                    }
                }
            }
        } catch (JSONException e) {
            error = "Invalid bid response: " + e.getMessage();
        }
    }

    public boolean hasError() {
        return error != null;
    }

    public String errorMessage() {
        return error;
    }

    public Bid winningBid() {
        return winningBid;
    }

    public String currency() {
        return currency;
    }

    /** Whether the winning bid's markup is a VAST video. */
    public boolean isVideo() {
        String markup = winningBid == null ? null : winningBid.adMarkup();
        return markup != null && markup.contains("<VAST");
    }

    public BidRequestParams requestParams() {
        return requestParams;
    }

    public void setRequestParams(BidRequestParams requestParams) {
        this.requestParams = requestParams;
    }
}
