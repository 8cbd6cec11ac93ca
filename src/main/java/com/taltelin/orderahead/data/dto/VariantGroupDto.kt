/*
 * Gson reads a variant group's name and its variants, an empty list when absent.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class VariantGroupDto {
    @SerializedName("VariantGroupName") var name: String = ""
    @SerializedName("Variants") var variantsDto: List<VariantDto> = ArrayList()
}
