package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.CategoryDto

/**
 * The products of one department, by category.
 */
class ProductsRes {
    @SerializedName("Data") var categoryDtoList: List<CategoryDto> = ArrayList()
}
