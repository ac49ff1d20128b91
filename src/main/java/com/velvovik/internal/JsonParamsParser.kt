package com.velvovik.internal

import org.json.JSONObject

/**
 * Turns a settings object into a parameter map. Keys are lower-cased, because parameter lookups
 * lower-case the key they are given.
 */
object JsonParamsParser {

    @JvmStatic
    fun parse(json: JSONObject): HashMap<String, Any> {
        val result = HashMap<String, Any>(json.length())
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.opt(key)
            // JSON null has no value to keep, so the key is left out.
            if (value == null || value == JSONObject.NULL) continue
            result[key.lowercase()] = value
        }
        return result
    }
}
