package com.velvovik.mediation.core;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.AppTargeting;
import com.velvovik.mediation.ContextService;
import com.velvovik.mediation.MediationPrivacy;

/**
 * What every request handed to an adapter offers: context, targeting, privacy and the unit's
 * parameters.
 * <p>
 * Declared in Java so that adapters read {@code request.contextService}, {@code request.logTag}
 * while the engine overrides {@code getContextService()}, {@code getLogTag()}.
 */
public interface MediationAdRequest {

    /** The CAS id (manager id) the request belongs to. */
    String getCasId();

    /** True in test (demo) ad mode. */
    boolean isTestRequest();

    ContextService getContextService();

    AppTargeting getTargeting();

    MediationPrivacy getPrivacy();

    /** The line label of the mediation unit, or empty. */
    String getUnitLabel();

    /** A parameter of the request or of its mediation unit (keys ignore case), or null. */
    Object getParameter(String key);

    String getLogTag();

    /** Ends the request with an error. */
    void onFailure(AdError error);
}
