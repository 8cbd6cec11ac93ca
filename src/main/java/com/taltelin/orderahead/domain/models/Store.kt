/*
 * Holds one store: its number as an int, its coordinates and distance as doubles, and nullable
 * address parts and region code.
 */
package com.taltelin.orderahead.domain.models

/**
 * Equality compares the store number only.
 */
class Store(
    var name: String,
    var number: Int,
    var divisionCode: String,
    var regionCode: String?,
    var address: String?,
    var city: String?,
    var state: String?,
    var zipCode: String?,
    var phone: String?,
    var isActive: Boolean,
    var isNonKPS: Boolean,
    var latitude: Double,
    var longitude: Double,
    var distance: Double
) : BaseModel() {

    /**
     * The address line after the street: "City, ST 12345".
     */
    val restAddress: String
        get() = "${city ?: ""}, ${state ?: ""} ${zipCode ?: ""}".trim()

    override fun equals(other: Any?): Boolean {
        return other is Store && number == other.number
    }

    /**
     * Uses the number itself as the hash, so stores equal by number hash alike and work as set and
     * map keys.
     */
    override fun hashCode(): Int {
        return number
    }
}
