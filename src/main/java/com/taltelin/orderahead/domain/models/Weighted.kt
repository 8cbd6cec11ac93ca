package com.taltelin.orderahead.domain.models

/**
 * One weight a product can be ordered in; value is in pounds. Equality compares value only, so a
 * stored choice is found in a fresh list whatever its name and selection.
 */
class Weighted(var name: String, var value: Float, var isSelected: Boolean = false) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        return other is Weighted && value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    companion object {

        val default: Weighted
            get() = Weighted("1/2 lb", 0.5f)

        /**
         * A fresh list on each call, so selections on one list do not show in another.
         */
        fun getWeightedList(): List<Weighted> = arrayListOf(
            Weighted("1/4 lb", 0.25f),
            Weighted("1/2 lb", 0.5f),
            Weighted("3/4 lb", 0.75f),
            Weighted("1 lb", 1f),
            Weighted("1 1/2 lb", 1.5f),
            Weighted("2 lb", 2f)
        )
    }
}
