package com.velvovik.mediation

/**
 * View over the parsed settings of a mediation unit. Keys are matched ignoring case, like the
 * parameter maps they come from. Writes go through to the given map when it is mutable;
 * otherwise they land in a private copy.
 */
class MediationSettings(map: Map<String, Any>) {

    @Suppress("UNCHECKED_CAST")
    private val values: MutableMap<String, Any> =
        if (map is MutableMap<*, *>) map as MutableMap<String, Any> else HashMap(map)

    fun has(key: String): Boolean {
        return values.containsKey(key.lowercase())
    }

    fun put(key: String, value: Any) {
        values[key.lowercase()] = value
    }
}
