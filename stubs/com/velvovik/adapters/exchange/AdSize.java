// Stand-in for the exchange SDK's ad size, written for this project; not a real SDK.
package com.velvovik.adapters.exchange;

public final class AdSize {

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
