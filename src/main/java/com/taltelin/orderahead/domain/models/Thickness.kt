package com.taltelin.orderahead.domain.models

/**
 * One slice thickness; equality compares name only, so a stored choice is found in a fresh list.
 */
class Thickness(var name: String, var isSelected: Boolean = false) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        return other is Thickness && name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object {

        val default: Thickness
            get() = Thickness("Regular")

        /**
         * A fresh list on each call, so selections on one list do not show in another.
         */
        fun getThicknessList(): List<Thickness> = arrayListOf(
            Thickness("Shaved"),
            Thickness("Thin"),
            Thickness("Regular"),
            Thickness("Thick")
        )
    }
}
