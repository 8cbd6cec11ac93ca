/*
 * Builds a FirstAvailableTimeSlotRes from a response whose payload sits under a "Data" object. It
 * copies the FirstAvailableDate and TimeSlots arrays into string lists, and a missing or null key
 * leaves that list at its default.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import java.lang.reflect.Type

class FirstAvailableTimeSlotResDs : JsonDeserializer<FirstAvailableTimeSlotRes> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): FirstAvailableTimeSlotRes {
        val res = FirstAvailableTimeSlotRes()
        val jsonObject = json.asJsonObject
        // "Data" is required. If the key is absent, calling asJsonObject on the missing element
        // throws a NullPointerException. If it is JSON null or not an object, asJsonObject throws.
        val obj = jsonObject["Data"].asJsonObject
        // FirstAvailableDate must be an array; any other non-null value makes asJsonArray throw.
        if (JsonUtils.hasNonNullProperty(obj, "FirstAvailableDate")) {
            res.firstAvailableDate = GsonProvider
                .instance.gson
                .fromJson<List<String>>(
                    obj["FirstAvailableDate"].asJsonArray,
                    object : TypeToken<List<String?>?>() {}.type
                )
        }
        if (JsonUtils.hasNonNullProperty(obj, "TimeSlots")) {
            // TimeSlots must be an array of time strings.
            res.timeSlots =
                GsonProvider.instance.gson.fromJson<List<String>>(
                    obj["TimeSlots"].asJsonArray,
                    object : TypeToken<List<String?>?>() {}.type
                )
        }
        return res
    }
}
