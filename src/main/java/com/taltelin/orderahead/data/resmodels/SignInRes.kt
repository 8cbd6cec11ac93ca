package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

/**
 * The user's tokens and, per division, the GUID and CID of the customer.
 */
class SignInRes {
    @SerializedName("Data") var data: Data? = null

    class Data {
        @SerializedName("AccessToken") var accessToken: String = ""
        @SerializedName("RefreshToken") var refreshToken: String = ""
        @SerializedName("GuidCid") var guidCid: List<GuidCid> = ArrayList()
    }

    class GuidCid {
        @SerializedName("GUID") var guid: String = ""
        @SerializedName("CID") var cid: String = ""
        @SerializedName("Division") var division: String = ""
    }
}
