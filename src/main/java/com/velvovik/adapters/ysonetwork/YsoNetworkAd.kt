/*
 * Base for the YsoNetwork adapter ads: it copies the unit id and floor price from the request into
 * the MediationAdBase fields, forwards clicks to the show callback and, unless a subclass
 * overrides onLoad, turns any load result into a failure on the pending request.
 */
package com.velvovik.adapters.ysonetwork

import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.ysocorp.ysonetwork.YNManager
import com.ysocorp.ysonetwork.enums.YNEnumActionError

abstract class YsoNetworkAd(
    request: MediationAdUnitRequest
) : MediationAdBase(), MediationAdLoaderWork, YNManager.ActionLoad,
    YNManager.ActionDisplay {

    var request: MediationAdUnitRequest? = request

    init {
        unitId = request.unitId
        costPerMille = request.floor
        revenuePrecision = 1
    }

    final override fun onClick() {
        callback?.onAdClicked(this)
    }

    override fun onLoad(actionError: YNEnumActionError?) {
        // Uses the YsoNetwork error enum name as the message with code 0; clearing request
        // afterwards keeps the failure from being reported twice.
        request?.onFailure(AdError(0, actionError?.name))
        request = null
    }

}
