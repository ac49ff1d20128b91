// Stand-in for the Google Mobile Ads SDK class ResponseInfo, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** The response that served an ad. */
public final class ResponseInfo {
    private final String responseId;

    ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
