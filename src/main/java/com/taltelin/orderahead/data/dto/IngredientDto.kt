/*
 * Gson fills one ingredient from the matching JSON keys; absent keys keep the defaults, so id and
 * name fall back to empty text, the flags to false and the optional texts to null.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Price is text; HexColorValue has no leading "#".
 */
class IngredientDto {
    @SerializedName("IngredientId") var id: String = ""
    @SerializedName("IngredientName") var name: String = ""
    @SerializedName("isDefaultItem") var isDefault: Boolean = false
    @SerializedName("Calories") var calories: String? = null
    @SerializedName("Price") var price: String? = null
    @SerializedName("OutOfStock") var outOfStock: Boolean = false
    @SerializedName("HexColorValue") var hexColor: String? = null
    @SerializedName("HelpText") var helpText: String? = null
}
