// Stand-in for the Bigo Ads SDK class SplashAdRequest, written for this project from the
// adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** A request for a splash ad of a slot. */
public final class SplashAdRequest extends StandInBigo.Request {
    final String appName;

    private SplashAdRequest(Builder builder) {
        super(builder);
        appName = builder.appName;
    }

    public static final class Builder extends StandInBigo.Request.Builder<Builder> {
        private String appName;

        /** The app's logo for the splash; the stand-in's plain splash shows the app name only. */
        public Builder withAppLogo(int resId) {
            return this;
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
