/*
 * Describes one ingredient group by its id, name, cake component and ingredients, each sent under
 * its SerializedName key.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

data class IngredientGroupsReq(@SerializedName("IngredientGroupId") var ingredientGroupId:String,
                               @SerializedName("IngredientGroupName") var ingredientGroupName:String,
                               @SerializedName("CakeComponent")var cakeComponent:String,
                               @SerializedName("Ingredients")var ingredients: List<IngredientReq>)
