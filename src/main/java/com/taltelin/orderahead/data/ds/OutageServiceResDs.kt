/*
 * Builds an OutageServiceRes from an outage-service response, keeping only the alerts the app acts
 * on. The Data array is parsed into OutageData items through the shared GsonProvider instance,
 * then filtered by alert type and device, sorted and stored on the result. When Data is absent or
 * null, the list setter is never called and the result keeps its default list.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.domain.models.OutageAlertType
import com.taltelin.orderahead.domain.models.OutageData
import java.lang.reflect.Type
import java.util.Collections

class OutageServiceResDs : JsonDeserializer<OutageServiceRes> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): OutageServiceRes {
        val outageServiceRes = OutageServiceRes()

        val mainJsonObject = json.asJsonObject

        if (JsonUtils.hasNonNullProperty(mainJsonObject, "Data")) {
            // A non-null Data value must be a JSON array, or asJsonArray throws.
            val jsonArray = mainJsonObject["Data"].asJsonArray

            val outageDataListType = object : TypeToken<List<OutageData>>() {}.type
            val tempOutageDataList = GsonProvider.instance.gson.fromJson<List<OutageData>>(jsonArray, outageDataListType)
            val finalOutageDataList = ArrayList<OutageData>()

            // Both checks test the same alertType value, so an item matches at most one branch and
            // is never added twice. For example, [APP_UPDATE/ios, WARNING/ios, APP_UPDATE/Android]
            // keeps the last two, because the device match ignores case.
            for (i in tempOutageDataList.indices) {
                if (tempOutageDataList[i].alertType == OutageAlertType.APP_UPDATE
                    && tempOutageDataList[i].device.equals("android", ignoreCase = true)
                ) {
                    finalOutageDataList.add(tempOutageDataList[i])
                }

                if ((tempOutageDataList[i].alertType == OutageAlertType.WARNING)
                    || (tempOutageDataList[i].alertType == OutageAlertType.ERROR)
                ) {
                    finalOutageDataList.add(tempOutageDataList[i])
                }
            }

            // The sort needs OutageData to be Comparable, and its compareTo sets the order callers
            // see.
            Collections.sort(finalOutageDataList)

            outageServiceRes.setOutageDataList(finalOutageDataList)
        }
        return outageServiceRes
    }
}
