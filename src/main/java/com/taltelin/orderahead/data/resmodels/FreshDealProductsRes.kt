/*
 * The response's Data array is read as a product list, empty when absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.ProductDto

class FreshDealProductsRes {
    @SerializedName("Data") var productDtoList: List<ProductDto> = ArrayList()
}
