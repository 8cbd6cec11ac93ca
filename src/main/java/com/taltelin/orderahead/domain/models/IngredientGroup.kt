package com.taltelin.orderahead.domain.models

/**
 * Captures any data that we need to keep track of for a category of ingredient.
 */
open class IngredientGroup(
    var id: String,
    var name: String,
    var isRequired: Boolean = false, // required ingredient?
    var isMultiSelectable: Boolean = false,  // can more than one item from this group be selected?
    var multiSelectLimit: Int = -1,  // how many times can each item from this group be selected?
    var isAvailable: Boolean = false,  // can this group be viewable?
    var cakePart: CakePart = CakePart.NONE  // which part of the cake is this for
) : BaseModel() {
    /**
     * Groups are equal by id alone; name, limits, availability and cake part are not compared.
     */
    override fun equals(o: Any?): Boolean {
        val that = o as IngredientGroup
        return that.id == id
    }

    /**
     * The id alone goes into the hash, as equals compares only the id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * apiValue is a label separate from the constant name: BASE, for example, carries "Icing
     * Color".
     */
    enum class CakePart(val apiValue: String) {
        NONE("none"),
        CAKE_FLAVOR("Cake Flavor"),
        BASE("Icing Color"),
        TOP_BORDER("Top Border Color"),
        BOTTOM_BORDER("Bottom Border Color"),
        BALLOON("Balloons Color"),
        ROSE("Roses Color"),
        MESSAGE("Message Color")
    }
}
