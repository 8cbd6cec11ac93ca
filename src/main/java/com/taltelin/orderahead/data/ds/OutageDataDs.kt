/*
 * Reads an outage alert JSON object into OutageData, setting each field only when its key is
 * present and non-null. AlertType goes through OutageAlertType.findEnumFromValue. Feature is
 * matched to an OutageData.Feature constant by a separately created Gson and falls back to NONE
 * when that fails. The Feature field is left at its default when the key is absent.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.JsonUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.taltelin.orderahead.domain.models.OutageAlertType
import com.taltelin.orderahead.domain.models.OutageData
import java.lang.reflect.Type

class OutageDataDs : JsonDeserializer<OutageData> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): OutageData {
        val outageData = OutageData()
        val jsonObject = json.asJsonObject
        if (JsonUtils.hasNonNullProperty(jsonObject, "ForceUpdate")) {
            outageData.isForceUpdate = jsonObject["ForceUpdate"].asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "AlertId")) {
            outageData.alertId = jsonObject["AlertId"].asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Message")) {
            outageData.message = jsonObject["Message"].asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "AlertType")) {
            outageData.alertType = OutageAlertType.findEnumFromValue(jsonObject["AlertType"].asString)
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Feature")) {
            // Spaces are stripped before matching, so a value such as "A B" is looked up as "AB".
            val feature = jsonObject["Feature"].asString.replace(" ", "")
            // A name that matches no constant makes Gson return null, which the elvis turns into
            // NONE. Input that makes Gson throw is caught, its stack trace is printed and NONE is
            // used, so a bad Feature never fails the whole deserialization.
            val featureType: OutageData.Feature = try {
                GsonBuilder().create()
                    .fromJson(feature, OutageData.Feature::class.java) ?: OutageData.Feature.NONE
            } catch (e: Exception) {
                e.printStackTrace()
                OutageData.Feature.NONE
            }
            outageData.feature = featureType
        }
        // Device and Version are kept as raw strings with no parsing or validation.
        if (JsonUtils.hasNonNullProperty(jsonObject, "Device")) {
            outageData.device = jsonObject["Device"].asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Version")) {
            outageData.version = jsonObject["Version"].asString
        }
        return outageData
    }
}
