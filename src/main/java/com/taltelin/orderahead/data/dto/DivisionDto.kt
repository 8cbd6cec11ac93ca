package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class DivisionDto {
    @SerializedName("Name") var name: String = ""
    @SerializedName("Code") var code: String = ""
    @SerializedName("Status") var status: String = ""
}
