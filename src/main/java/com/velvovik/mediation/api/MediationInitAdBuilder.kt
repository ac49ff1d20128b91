package com.velvovik.mediation.api

/**
 * Prepares the initialization of a network adapter. Every setter returns the same builder.
 */
interface MediationInitAdBuilder {

    /** Subscribes [callback] (when not null) to the result of the initialization. */
    fun addCallback(callback: MediationInitAdCallback?): MediationInitAdBuilder

    /** Sets the network application id. */
    fun setAppId(value: String): MediationInitAdBuilder

    /** Adds a network parameter; it wins over the unit settings of the same key. */
    fun addParameter(key: String, value: Any): MediationInitAdBuilder

    /** Hands the adapter over to another mediation (network id, e.g. 5 for MAX). */
    fun migrateMediation(mediationId: Int): MediationInitAdBuilder

    /** Starts the initialization; the result reaches every added callback once. */
    fun buildAndInit()
}
