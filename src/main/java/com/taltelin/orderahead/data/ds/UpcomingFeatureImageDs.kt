/*
 * Turns one image JSON object into an UpcomingFeature.Image. Each missing or null key gets a
 * default instead of failing: _id becomes empty, SortOrder becomes 0 and ImageUrl becomes empty.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.taltelin.orderahead.domain.models.UpcomingFeature
import java.lang.reflect.Type

class UpcomingFeatureImageDs : JsonDeserializer<UpcomingFeature.Image> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): UpcomingFeature.Image {
        val jsonObject = json.asJsonObject

        // For example, {"ImageUrl":"x"} yields id "", sortOrder 0 and link "x". ImageUrl maps onto
        // the link field.
        val id = if (JsonUtils.hasNonNullProperty(jsonObject, "_id"))
            jsonObject["_id"].asString
        else
            ""
        val sortOrder = if (JsonUtils.hasNonNullProperty(jsonObject, "SortOrder"))
            jsonObject["SortOrder"].asInt
        else
            0
        val imgUrl = if (JsonUtils.hasNonNullProperty(jsonObject, "ImageUrl"))
            jsonObject["ImageUrl"].asString
        else
            ""

        return UpcomingFeature.Image(id = id, sortOrder = sortOrder, link = imgUrl)
    }
}
