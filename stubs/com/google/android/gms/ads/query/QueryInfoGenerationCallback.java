// Stand-in for the Google Mobile Ads SDK class QueryInfoGenerationCallback, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.query;

/** Hears the result of {@link QueryInfo#generate}, once. */
public abstract class QueryInfoGenerationCallback {

    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String error) {
    }
}
