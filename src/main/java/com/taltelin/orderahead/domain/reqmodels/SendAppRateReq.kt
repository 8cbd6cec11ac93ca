/*
 * Body of the app-rating request: Gson writes each property under its SerializedName key, and any
 * property left unset is sent as an empty string, zero or an empty map.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

class SendAppRateReq : BaseReq() {
    @SerializedName("GUID") var GUID: String = ""
    @SerializedName("DeviceModel") var deviceModel: String = ""
    @SerializedName("DeviceType") var deviceType: String = ""
    @SerializedName("OSVersion") var oSVersion: String = ""
    @SerializedName("AppVersion") var appVersion: String = ""
    @SerializedName("AppRating") var appRating: Int = 0
    /**
     * Starts as an empty HashMap, so an unset value serializes as {}.
     */
    @SerializedName("AppReason") var appReason: Map<String, Boolean> = HashMap()
    @SerializedName("AppRatingReason") var appRatingReason: String = ""
    @SerializedName("OrderSequence") var orderSequence: Int = 0
}
