package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

/**
 * One order item under the product keys the API uses. The time-slot request sends only the ids,
 * quantity, price and weight; null values are left out of the JSON.
 */
class ProductReq(
    @SerializedName("ProductId") var productId: String,
    @SerializedName("DepartmentId") var departmentId: String,
    @SerializedName("CategoryId") var categoryId: String,
    @SerializedName("UPC") var upc: String? = null,
    @SerializedName("Price") var price: String? = null,
    @SerializedName("IngredientGroups") var ingredientGroups: List<IngredientGroupsReq>? = null,
    @SerializedName("Weight") var weight: String? = null,
    @SerializedName("Thickness") var thickness: String? = null,
    @SerializedName("Quantity") var quantity: Int = 0,
    @SerializedName("Note") var note: String? = null,
    @SerializedName("CakeBuilder") var isCakeBuilder: Boolean = false,
    @SerializedName("CakeShape") var cakeShape: String? = null,
    @SerializedName("IsPricingVaries") var isPricingVaries: Boolean = false,
    @SerializedName("VariantId") var variantId: String? = null,
    @SerializedName("IsCakeMessage") var isCakeMessage: Boolean = false,
    @SerializedName("CakeMessage") var cakeMessage: String? = null
) : BaseReq()
