/*
 * Gson fills one store from the matching JSON keys; absent keys keep the defaults, so the address
 * parts and distance stay null while the flags stay false.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

/**
 * StoreNumber and Distance are read as text; Location holds [latitude, longitude].
 */
class StoreDto {
    @SerializedName("StoreName") var name: String = ""
    @SerializedName("StoreNumber") var number: String = ""
    @SerializedName("DivisionCode") var divisionCode: String = ""
    @SerializedName("Address") var address: String? = null
    @SerializedName("City") var city: String? = null
    @SerializedName("State") var state: String? = null
    @SerializedName("ZipCode") var zipCode: String? = null
    @SerializedName("Phone") var phone: String? = null
    @SerializedName("Distance") var distance: String? = null
    @SerializedName("Active") var isActive: Boolean = false
    @SerializedName("NonKpsStore") var isNonKps: Boolean = false
    /**
     * Empty when Location is absent; check its size before reading index 0 and 1.
     */
    @SerializedName("Location") var latLng: List<Double> = ArrayList()
}
