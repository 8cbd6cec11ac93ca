/*
 * Checks that a JSON object has a key whose value is not JSON null. For example, {"a":null} yields
 * false for "a".
 */
package app.data.mapper

import com.google.gson.JsonObject

class JsonUtils {
    companion object {
        fun hasNonNullProperty(jsonObject: JsonObject, property: String): Boolean {
            if (jsonObject.has(property)) {
                return !jsonObject[property].isJsonNull
            }
            return false
        }
    }
}
