/*
 * An event name and its string properties, serialized under the EventName and Properties keys.
 */
package com.taltelin.orderahead.domain.models

import com.google.gson.annotations.SerializedName

class AnalyticEvent(
    @SerializedName("EventName") var eventName: String,
    @SerializedName("Properties") var properties: HashMap<String, String>
) : BaseModel()
