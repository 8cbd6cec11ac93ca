/*
 * Gson reads tokens and customer from Data; each is null when absent, while Data itself defaults
 * to an empty object.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.CustomerDto

class ProfileRes {
    @SerializedName("Data") var data: Data = Data()

    class Data {
        @SerializedName("AccessToken") var accessToken: String? = null
        @SerializedName("RefreshToken") var refreshToken: String? = null
        @SerializedName("Customer") var customerDto: CustomerDto? = null
    }
}
