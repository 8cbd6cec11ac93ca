package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the annotated keys; a key missing from the JSON leaves its empty default.
 */
class CategoryDto {
    @SerializedName("CategoryId") var id: String = ""
    @SerializedName("CategoryName") var name: String = ""
    @SerializedName("Products") var productList: List<ProductDto> = ArrayList()
}
