/*
 * Gson reads one phone entry as a type label and its value.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class PhoneNumberDto {
    @SerializedName("Type") var type: String = ""
    @SerializedName("Value") var value: String = ""
}
