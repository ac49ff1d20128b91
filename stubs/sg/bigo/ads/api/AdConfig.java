// Stand-in for the Bigo Ads SDK class AdConfig, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads.api;

/** The SDK's start settings: the app id. */
public final class AdConfig {
    private final String appId;

    private AdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static final class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(appId);
        }
    }
}
