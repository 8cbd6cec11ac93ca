package com.taltelin.orderahead.domain.models

/**
 * Captures any data that we need to keep track of for each ingredient.
 */
class Ingredient(
    var id: String,
    var name: String,
    var isDefault: Boolean = false,
    var calories: String? = null,
    var price: Double = 0.0,
    var isOutOfStock: Boolean = false,
    var ingredientGroup: IngredientGroup,
    var hexColor: String? = null,
    var helpText: String? = null,
    var isSelected: Boolean = false
) : BaseModel() {
    /**
     * Two ingredients are equal when their id and price match; name, selection, stock and color
     * are not compared. The argument is cast directly to Ingredient.
     */
    override fun equals(o: Any?): Boolean {
        val ingredient = o as Ingredient
        return id == ingredient.id && price == ingredient.price
    }

    /**
     * Mixes in the fields equals compares, id and price, so equal ingredients hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + price.hashCode()
        return result
    }

    companion object {
        /**
         * Default color to use when this ingredient doesn't have a color.
         */
        const val DEFAULT_COLOR = "#FFFFFF"

        /**
         * If the ingredient doesn't have a price default the price to this value.
         */
        const val NO_PRICE = 0.0
    }
}
