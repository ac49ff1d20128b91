package com.cleversolutions.ads

/**
 * Result of initialization.
 *
 * @property error null on success, otherwise the reason of the failure.
 * @property manager the initialized manager, a failed stand-in after an error.
 * @property countryCode the user's country, when known.
 * @property isConsentRequired whether the user must be asked for consent.
 * @property consentFlowStatus the status of the consent flow (10 after an error).
 */
class InitialConfiguration(
    val error: String?,
    val manager: MediationManager,
    val countryCode: String?,
    val isConsentRequired: Boolean,
    val consentFlowStatus: Int
) {
    /** A failed initialization, with no country, no consent requirement and status 10. */
    constructor(error: String, manager: MediationManager) : this(error, manager, null, false, 10)
}
