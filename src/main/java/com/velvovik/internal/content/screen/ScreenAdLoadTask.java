/*
 * Picks the highest-priced bid across the handlers of a mediation loader, takes that bid's ad if
 * it is a screen ad, and passes the result to onResult. There it is stored in the ScreenAd holder
 * and shown on the given activity.
 */
package com.velvovik.internal.content.screen;

import android.app.Activity;

import com.velvovik.internal.mediation.MediationLoader;
import com.velvovik.internal.mediation.MediationHandler;
import com.velvovik.internal.mediation.NetworkAdController;
import com.velvovik.internal.threads.AsyncTask;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdLoader;
import com.velvovik.mediation.core.MediationScreenAd;

public final class ScreenAdLoadTask extends AsyncTask {
    public final MediationAdLoader loader;
    public final ScreenAd holder;
    public final Activity activity;

    public ScreenAdLoadTask(MediationAdLoader loader, ScreenAd holder, Activity activity) {
        this.loader = loader;
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public Object computeInBackground() {
        // The cast requires the loader to be a MediationLoader; any other type throws
        // ClassCastException here.
        MediationHandler[] units = ((MediationLoader) loader).handlers;
        MediationAd mediationAd = null;
        if (units.length != 0) {
            // Pick the bid with the highest price across all units
            double bestPrice = -10.0;
            NetworkAdController best = null;
            for (MediationHandler unit : units) {
                NetworkAdController controller = unit.getBestBid();
                if (controller != null) {
                    double price = controller.getCostPerMille();
                    if (bestPrice < price) {
                        best = controller;
                        bestPrice = price;
                    }
                }
            }
            if (best != null) {
                // Only the winning bid's ad is taken; the other units' bids are left in place.
                mediationAd = best.takeAdToPresent();
            }
        }
        if (mediationAd instanceof MediationScreenAd) {
            return mediationAd;
        } else {
            return null;
        }
    }

    @Override
    public void onResult(Object output) {
        // When no screen ad was found the output is null, which still goes to setCurrentAd, and
        // showAd is called anyway.
        MediationScreenAd mediationAd = (MediationScreenAd) output;
        holder.setCurrentAd(mediationAd);
        holder.showAd(activity);
    }
}
