/*
 * Gson reads the new GUID from the response's nested Data object.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class CreateGUIDRes {
    @SerializedName("Data") var data: Data = Data()

    class Data {
        @SerializedName("GUID") var guid: String = ""
    }
}
