/*
 * Gson reads the saved GUID from Data, which stays null when absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class SaveGuidRes {
    @SerializedName("Data") var data: Data? = null

    class Data {
        @SerializedName("GUID") var guid: String = ""
    }
}
