/*
 * Reads the Data object of an upcoming-feature response into an UpcomingFeature made of an
 * identifier and its image list. The image list is parsed with the shared GsonProvider instance,
 * so each element goes through whatever deserializer that instance has for UpcomingFeature.Image.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.domain.models.UpcomingFeature
import java.lang.reflect.Type

class UpcomingFeatureDs : JsonDeserializer<UpcomingFeature> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): UpcomingFeature {
        val jsonObject = json.asJsonObject["Data"].asJsonObject

        // FeatureId wins over _id, so {"_id":"a1"} alone gives "a1". An object with neither key
        // gives an empty id.
        val featureId = if (JsonUtils.hasNonNullProperty(jsonObject, "FeatureId"))
            jsonObject["FeatureId"].asString
        else if (JsonUtils.hasNonNullProperty(jsonObject, "_id"))
            jsonObject["_id"].asString
        else
            ""

        // Images has no presence check, so Data must contain it as an array.
        val images: List<UpcomingFeature.Image> = GsonProvider.instance.gson
            .fromJson(jsonObject["Images"].asJsonArray, object : TypeToken<List<UpcomingFeature.Image>>() {}.type)

        return UpcomingFeature(featureId =  featureId, images = images)
    }
}
