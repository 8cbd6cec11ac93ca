/*
 * Gson reads one variant of a product; both prices stay text and are null when their keys are
 * absent.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class VariantDto {
    @SerializedName("VariantId") var id: String = ""
    @SerializedName("VariantName") var name: String = ""
    @SerializedName("Price") var price: String? = null
    @SerializedName("SpecialPrice") var specialPrice: String? = null
    @SerializedName("SortOrder") var sortOrder: Int = 0
    @SerializedName("IsDefault") var isDefault: Boolean = false
}
