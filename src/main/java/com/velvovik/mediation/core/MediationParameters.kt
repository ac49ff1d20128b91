/*
 * Key-value parameters for a mediation unit, with typed getters, key listing and a unit label.
 */
package com.velvovik.mediation.core

@Suppress("unused")
interface MediationParameters {

    fun getUnitLabel(): String?

    fun setParameter(key: String, value: Any?)

    fun getParameter(key: String): Any?

    fun getStrParameter(key: String): String?

    fun getLongParameter(key: String, fallback: Long): Long

    fun getParameterKeys(): Set<String>

}
