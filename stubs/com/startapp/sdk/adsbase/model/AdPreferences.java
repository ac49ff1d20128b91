// Stand-in for the Start.io SDK class AdPreferences, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.adsbase.model;

import com.startapp.sdk.adsbase.Ad;

/** What an ad request asks for; the ad tag names the ad unit. */
public class AdPreferences {
    private Double minCpm;
    private String adTag;
    private String placementId;
    private boolean testMode;
    private String keywords;
    private Double latitude;
    private Double longitude;
    private Ad.AdType type;
    private boolean videoMuted;

    public Double getMinCpm() {
        return minCpm;
    }

    public void setMinCpm(Double minCpm) {
        this.minCpm = minCpm;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public boolean getTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Ad.AdType getType() {
        return type;
    }

    public void setType(Ad.AdType type) {
        this.type = type;
    }

    /**
     * In this stub the flag is only recorded, and nothing here reads it or plays video, unlike the
     * Start.io SDK, where this call makes the video ads of the request start muted.
     */
    public void muteVideo() {
        videoMuted = true;
    }
}
