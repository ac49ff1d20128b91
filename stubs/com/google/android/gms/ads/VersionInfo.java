// Stand-in for the Google Mobile Ads SDK class VersionInfo, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** A version number, written "major.minor.micro". */
public final class VersionInfo {
    private final int major;
    private final int minor;
    private final int micro;

    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
