// Stand-in for the exchange SDK's extra bid parameters, written for this project; not a real SDK.
// The bridges pass none.
package com.velvovik.adapters.exchange.rendering.networking.parameters;

public final class BidParams {
}
