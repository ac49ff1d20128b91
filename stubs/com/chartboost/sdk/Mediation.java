// Stand-in for the Chartboost SDK class Mediation, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk;

/**
 * Names the mediation that loads the ads (its name, its version and the adapter's version) for
 * the network's reports; the stand-in reports nothing.
 */
public class Mediation {
    public Mediation(String mediationType, String libraryVersion, String adapterVersion) {
    }
}
