package com.cleversolutions.ads;

import android.location.Location;

import androidx.annotation.Nullable;

import java.util.Set;

/**
 * What the app knows of its user, passed on to ad requests. Reached through
 * {@code CAS.targetingOptions}.
 */
public class TargetingOptions {

    private int age;
    private int gender;
    @Nullable
    private Location location;
    @Nullable
    private Set<String> keywords;
    @Nullable
    private String contentUrl;
    @Nullable
    private String userID;

    /** Age in years; 0 unknown. */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /** 0 unknown, 1 male, 2 female. */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Nullable
    public Location getLocation() {
        return location;
    }

    public void setLocation(@Nullable Location location) {
        this.location = location;
    }

    @Nullable
    public Set<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(@Nullable Set<String> keywords) {
        this.keywords = keywords;
    }

    /** URL of the content shown next to the ads. */
    @Nullable
    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(@Nullable String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** The app's own id of the user. */
    @Nullable
    public String getUserID() {
        return userID;
    }

    public void setUserID(@Nullable String userID) {
        this.userID = userID;
    }
}
