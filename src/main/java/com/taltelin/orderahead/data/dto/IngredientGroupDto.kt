/*
 * Gson fills one ingredient group, its selection rules and its ingredients, from the matching JSON
 * keys; absent keys keep the defaults shown.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class IngredientGroupDto {
    @SerializedName("IngredientGroupId") var id: String = ""
    @SerializedName("IngredientGroupName") var name: String = ""
    @SerializedName("IsRequired") var isRequired: Boolean = false
    @SerializedName("AllowMultiSelect") var allowMultiSelect: Boolean = false
    /**
     * Text, not a number, and null when the key is absent.
     */
    @SerializedName("MultiSelectLimit") var multiSelectLimit: String? = null
    @SerializedName("Available") var available: Boolean = false
    @SerializedName("CakeComponent") var cakeComponent: String = ""
    @SerializedName("Ingredients") var ingredientDtoList: List<IngredientDto> = ArrayList()
}
