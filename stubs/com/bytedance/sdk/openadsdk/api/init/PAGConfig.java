// Stand-in for the Pangle (PAG) SDK class PAGConfig, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.init;

/** The SDK's start settings: the app id. */
public final class PAGConfig {
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
