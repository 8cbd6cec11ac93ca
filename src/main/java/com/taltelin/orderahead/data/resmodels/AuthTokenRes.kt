/*
 * Gson reads the access and refresh tokens from the nested Data object of the response.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class AuthTokenRes {
    @SerializedName("Data") var data: Data = Data()

    class Data {
        @SerializedName("AccessToken") var accessToken: String = ""
        @SerializedName("RefreshToken") var refreshToken: String = ""
    }
}
