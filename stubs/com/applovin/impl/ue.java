// Stand-in for the AppLovin SDK internal class com.applovin.impl.ue (the declared settings), written
// for this project from the adapters' calls; not the real SDK.
package com.applovin.impl;

/** The settings that the adapters change; loading this class registers them. */
public final class ue {
    static final sj<Boolean> TEOUAUIIDB = new sj<>("teouauiidb");
    static final sj<String> PRELOAD_FORMATS = new sj<>("saf");
    static final sj<String> PRELOAD_AD_UNITS = new sj<>("saui");
    static final sj<Boolean> AUTO_INIT_MEDIATION_DEBUGGER = new sj<>("auto_init_mediation_debugger");

    private ue() {
    }
}
