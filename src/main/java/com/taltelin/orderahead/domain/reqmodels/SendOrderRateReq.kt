/*
 * Serializable request body with an order's identifiers, its rating and reasons, and device and
 * app details; every field starts empty, zero or false.
 */
package com.taltelin.orderahead.domain.reqmodels

import java.io.Serializable

class SendOrderRateReq : Serializable {

    var GUID: String = ""
    var OrderSequence: Int = 0
    var IsOrderRated: Boolean = false

    var OrderRating: Int = 0
    /**
     * Defaults to an empty HashMap, exposed through the read-only Map type.
     */
    var OrderReason: Map<String, Boolean> = HashMap()
    var RatingAllowed: Boolean = false
    var RatingReason: String = ""

    var DeviceModel: String = ""
    var DeviceType: String = ""
    var OSVersion: String = ""
    var AppVersion: String = ""


}
