package com.taltelin.orderahead.domain.models

/**
 * A product with the choices made for the cart: quantity, weight, thickness, ingredients, variant,
 * instruction and cake message.
 */
class CartProduct(id: String, name: String, category: Category) : Product(id, name, category) {

    var quantity: Int = 1
    var weighted: Weighted? = null
    var thickness: Thickness? = null
    var ingredients: List<Ingredient> = ArrayList()
    var variant: Variant? = null
    var instruction: String? = null
    var cakeMessage: String? = null
    var isAvailableAtStore: Boolean = true
    var isPriceChanged: Boolean = false

    /**
     * Copies the product's fields; the cart choices start at their defaults.
     */
    constructor(product: Product) : this(product.id, product.name, product.category) {
        department = product.department
        maxOrderAllow = product.maxOrderAllow
        isAvailable = product.isAvailable
        longDesc = product.longDesc
        shortDesc = product.shortDesc
        price = product.price
        priceUnit = product.priceUnit
        specialPrice = product.specialPrice
        isOutOfStock = product.isOutOfStock
        calories = product.calories
        isQuantity = product.isQuantity
        upc = product.upc
        isWeighted = product.isWeighted
        isThickness = product.isThickness
        imageLinks = product.imageLinks
        isVariant = product.isVariant
        isCake = product.isCake
        isCakeBuilder = product.isCakeBuilder
        cakeShape = product.cakeShape
        hasIngredient = product.hasIngredient
        isIngredientFlexible = product.isIngredientFlexible
        servingSize = product.servingSize
    }

    /**
     * The unit price (the variant's when one is chosen, else the product's effective price) plus
     * the chosen ingredients' prices, times the weight for weighted products and the quantity for
     * quantity products.
     */
    val totalPrice: Double
        get() {
            var unitPrice = variant?.effectivePrice ?: effectivePrice
            unitPrice += ingredients.sumOf { it.price }
            val weight = weighted
            if (isWeighted && weight != null) {
                unitPrice *= weight.value
            }
            return if (isQuantity) unitPrice * quantity else unitPrice
        }

    /**
     * The same product with the same choices: the cart merges only such lines.
     */
    override fun equals(other: Any?): Boolean {
        return other is CartProduct && super.equals(other) && variant?.id == other.variant?.id &&
                weighted == other.weighted && thickness == other.thickness && ingredients == other.ingredients &&
                instruction == other.instruction && cakeMessage == other.cakeMessage
    }

    /**
     * A new cart product with the same fields and its own ingredient list.
     */
    fun copy(): CartProduct {
        val copy = CartProduct(this)
        copy.quantity = quantity
        copy.weighted = weighted
        copy.thickness = thickness
        copy.ingredients = ArrayList(ingredients)
        copy.variant = variant
        copy.instruction = instruction
        copy.cakeMessage = cakeMessage
        copy.isAvailableAtStore = isAvailableAtStore
        copy.isPriceChanged = isPriceChanged
        return copy
    }
}
