// Stand-in for the exchange SDK's bid request listener, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.networking;

import com.velvovik.adapters.exchange.rendering.networking.response.NetworkResponse;

/** Hears the answer to a bid request, on a network thread. */
public interface NetworkListener {

    /** The exchange answered with a success status. */
    void onResponse(NetworkResponse response);

    /** The exchange answered with an error status {@code code}. */
    void onFailure(String message, long code);

    /** The request failed before an answer, after {@code code} milliseconds. */
    void onError(Exception e, long code);
}
