// Stand-in for the Chartboost SDK class ShowEvent, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.events;

/** An event of a shown ad. */
public final class ShowEvent {
}
