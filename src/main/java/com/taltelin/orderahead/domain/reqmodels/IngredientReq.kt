/*
 * One ingredient entry, keyed by its SerializedName values.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

data class IngredientReq(@SerializedName("IngredientId") var ingredientId:String,
                         @SerializedName("IngredientName") var ingredientName:String,
                         @SerializedName("Price") var price:String = "",
                         @SerializedName("HexColorValue") var hexColor:String?=null)
