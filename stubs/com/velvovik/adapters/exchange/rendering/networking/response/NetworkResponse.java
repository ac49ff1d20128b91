// Stand-in for the exchange SDK's HTTP answer, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.networking.response;

public final class NetworkResponse {

    private final String body;

    public NetworkResponse(String body) {
        this.body = body;
    }

    /** The answer's body, empty when it has none (no bid). */
    public String getBody() {
        return body;
    }
}
