/*
 * Gson fills one division's name, code and status from the matching JSON keys, all as text.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class DivisionDto {
    @SerializedName("DivisionName") var name: String = ""
    @SerializedName("DivisionCode") var code: String = ""
    @SerializedName("Status") var status: String = ""
}
