/*
 * Gson reads a product list from Data.Products; it is empty when either level is absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.ProductDto

class RelatedProductsRes {
    @SerializedName("Data") var data: Data = Data()

    class Data {
        @SerializedName("Products") var productDtoList: List<ProductDto> = ArrayList()
    }
}
