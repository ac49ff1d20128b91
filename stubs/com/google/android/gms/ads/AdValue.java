// Stand-in for the Google Mobile Ads SDK class AdValue, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/**
 * What one impression paid: micros of the currency, and how precise the value is (0 unknown,
 * 1 estimated, 2 publisher provided, 3 precise).
 */
public final class AdValue {
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
