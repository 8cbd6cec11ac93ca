/*
 * Describes a catalog product: pricing, stock, cake options and display fields. A specialPrice of
 * exactly 0.0 means there is no special price, and effectivePrice then falls back to the regular
 * price. Equality and hashing use id, department, category, price and specialPrice together.
 * Changing any of these vars while the product is in a set or is a map key changes its hash.
 */
package com.taltelin.orderahead.domain.models

open class Product constructor(var id: String, var name:String, var category: Category) : BaseModel() {

    var department : Department? = null
    var maxOrderAllow : Int = 0
    var isAvailable : Boolean = true
    var longDesc : String? = null
    var shortDesc : String? = null
    var price : Double = 0.0
    var priceUnit : PriceUnit = PriceUnit.EACH
    var specialPrice : Double = 0.0
    var isOutOfStock : Boolean = false
    var calories : String? = null
    var isQuantity : Boolean = false
    var upc : String? = null
    var isWeighted : Boolean = false
    var isThickness : Boolean = false
    var imageLinks : ImageLinks? = null
    var isVariant : Boolean = false
    var isCake : Boolean = false
    var isCakeBuilder : Boolean = false
    var cakeShape : CakeShape = CakeShape.RECTANGLE
    var hasIngredient : Boolean = false
    var isIngredientFlexible : Boolean = false
    var servingSize : String? = null

    companion object {
        const val NO_PRICE = 0.0
    }

    enum class PriceUnit (val apiValue: String)  {
        EACH("each"),
        LB ("per lb")
    }

    enum class CakeShape (val apiValue: String)  {
        RECTANGLE("rectangle"),
        CIRCLE ("round")
    }

    /**
     * Any non-zero specialPrice counts as available, including a negative one.
     */
    val isSpecialPriceAvailable: Boolean get() {
        return specialPrice != NO_PRICE
    }

    /**
     * For example, price 4.99 and specialPrice 3.49 give 3.49, while specialPrice 0.0 gives 4.99.
     */
    val effectivePrice: Double get() {
        return if (isSpecialPriceAvailable) specialPrice else price
    }

    /**
     * For example, maxOrderAllow 5 gives 10, and the default of 0 gives 0.
     */
    fun maxAllowQuantityPerOrder() : Int {
        return maxOrderAllow * 2 // up to twice the product's max ordering limit
    }

    /**
     * Builds a one-line summary. The calorie text is added only when calories is non-null;
     * otherwise the line ends with a trailing space.
     */
    override fun toString(): String {
        var info: String
        if (isSpecialPriceAvailable) {
            info = "Special Price $specialPrice Regular Price $price"
        } else {
            info = "Price $price"
        }
        info += " Per lb"
        var calorieInfo = ""
        if(calories != null)
            calorieInfo = "Calories $calories"
        return "Item $name $info $calorieInfo"
    }

    override fun equals(other: Any?): Boolean {
        val product = other as Product
        return id == product.id && department == product.department && category == product.category &&
                price == product.price && specialPrice == product.specialPrice
    }

    /**
     * Mixes the same fields that equals compares, using 0 for a null department.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + (department?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + specialPrice.hashCode()
        return result
    }
}
