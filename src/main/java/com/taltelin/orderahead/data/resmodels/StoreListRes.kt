/*
 * Gson reads the store list from Data.Stores; it is empty when either level is absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.StoreDto

class StoreListRes {
    @SerializedName("Data") var data: Data = Data()

    class Data {
        @SerializedName("Stores") var storeDto: List<StoreDto> = ArrayList()
    }
}
