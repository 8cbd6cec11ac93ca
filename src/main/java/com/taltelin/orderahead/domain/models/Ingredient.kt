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
     * Mixes every field in with the multiply-by-31 pattern, so reassigning any of them, such as
     * isSelected, changes the hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isDefault.hashCode()
        result = 31 * result + (calories?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + isOutOfStock.hashCode()
        result = 31 * result + ingredientGroup.hashCode()
        result = 31 * result + (hexColor?.hashCode() ?: 0)
        result = 31 * result + (helpText?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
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
