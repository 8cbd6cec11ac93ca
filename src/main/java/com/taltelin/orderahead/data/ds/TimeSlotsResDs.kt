/*
 * Builds a TimeSlotsRes from a response whose Data array holds the slot strings and whose optional
 * ASAP field holds the immediate slot. The list is parsed with the shared GsonProvider instance.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import java.lang.reflect.Type

class TimeSlotsResDs : JsonDeserializer<TimeSlotsRes> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): TimeSlotsRes {

        val timeSlotsRes = TimeSlotsRes()

        // Data is read without a presence check, so the response must carry it as a JSON array.
        val jsonArray = json.asJsonObject["Data"].asJsonArray
        val slotsListType = object : TypeToken<List<String>>() {}.type

        timeSlotsRes.setTimeSlots(GsonProvider.instance.gson.fromJson(jsonArray, slotsListType))

        // A JSON null ASAP is treated as absent.
        if (JsonUtils.hasNonNullProperty(json.asJsonObject, "ASAP"))
            timeSlotsRes.setAsapTimeSlot(json.asJsonObject["ASAP"].asString)

        return timeSlotsRes
    }
}
