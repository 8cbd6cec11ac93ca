/*
 * Gson reads one store from Data, a default store when absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.StoreDto

class StoreDetailRes {
    @SerializedName("Data") var storeDto: StoreDto = StoreDto()
}
