// Stand-in for the AppLovin SDK internal class com.applovin.impl.sdk.j (the SDK's core), written for
// this project from the adapters' calls; not the real SDK.
package com.applovin.impl.sdk;

import com.applovin.impl.tj;

public final class j {
    private final tj settings = new tj();

    public tj g0() {
        return settings;
    }
}
