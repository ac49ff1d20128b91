/*
 * Holds mediation parameters in a HashMap that is created on first insert. Keys are lowercased on
 * both write and read, so lookups ignore case. The typed getters accept any Number or numeric
 * String and fall back to the default when the value is absent or unparsable. Setting a null value
 * removes the key.
 */
package com.velvovik.internal.content

import com.velvovik.mediation.core.MediationParameters

internal open class MediationParameterMap(var parameters: HashMap<String, Any>?) : MediationParameters {

    override fun getUnitLabel(): String = ""

    override fun getParameter(key: String): Any? {
        // While no map exists, every key returns null.
        return parameters?.get(key.lowercase())
    }

    final override fun getStrParameter(key: String): String? {
        return getParameter(key)?.toString()
    }

    /**
     * The parameter order here is (defaultValue, key), the reverse of getLongParameter.
     */
    fun getIntParameter(defaultValue: Int, key: String): Int {
        var result = defaultValue
        when (val value = getParameter(key)) {
            is Int -> result = value
            is Number -> result = value.toInt()
            is String -> {
                try {
                    // The string is parsed as a double first, so "3.9" gives 3. "1e20" clamps to
                    // Int.MAX_VALUE, "NaN" gives 0, and non-numeric text keeps defaultValue.
                    result = value.toDouble().toInt()
                } catch (_: NumberFormatException) {
                }
            }
        }
        return result
    }

    final override fun getLongParameter(key: String, defaultValue: Long): Long {
        var result = defaultValue
        when (val value = getParameter(key)) {
            is Long -> result = value
            is Number -> result = value.toLong()
            is String -> {
                try {
                    // This follows the same double-first parsing, clamping to the Long range.
                    result = value.toDouble().toLong()
                } catch (_: NumberFormatException) {
                }
            }
        }
        return result
    }

    override fun getParameterKeys(): Set<String> {
        // The returned keys are the stored lowercase forms.
        return parameters?.keys ?: emptySet()
    }

    final override fun setParameter(key: String, value: Any?) {
        val key = key.lowercase()
        // A null value only removes the key and never creates the map.
        if (value == null) {
            parameters?.remove(key)
        } else {
            if (parameters == null) {
                parameters = HashMap()
            }
            parameters?.put(key, value)
        }
    }
}
