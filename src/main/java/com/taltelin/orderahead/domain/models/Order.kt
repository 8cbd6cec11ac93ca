/*
 * Models one order: its id, store, status, pick-up time in epoch millis and its cart lines. The
 * total is summed from the cart lines, and the pick-up time is printed with a Joda pattern the
 * caller passes in. Equality and hashing rest on id alone, so two orders with the same id but
 * different contents act as one key in sets and maps.
 */
package com.taltelin.orderahead.domain.models

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The pickUpDate default is taken from the clock each time an Order is built without one.
 */
data class Order constructor(var id: String, var number: Int, var sequence: Int, var storeNumber: Int,
                             // status by default is PLACED
                             var status: STATUS = STATUS.PLACED,
                             var pickUpDate : Long = DateTime().millis,
                             var cartProducts : List<CartProduct> = ArrayList(),
                             var isRatingAllowed : Boolean = false) : BaseModel() {

    // enum class for order status
    enum class STATUS(val value: Int) {
        PLACED(1),
        ACKNOWLEDGED(2),
        COMPLETED(3),
        CANCELLED(4);
    }

    var isReOrderAvailable : Boolean = true
    var isEmailNotificationEnabled : Boolean = false
    var isSMSNotificationEnabled : Boolean = true

    /**
     * Prints pickUpDate in the default time zone; for example, the pattern "yyyy-MM-dd" gives only
     * the date part.
     */
    fun getFormattedPickDate(outputFormat: String) : String {
        val outputFormatter = DateTimeFormat.forPattern(outputFormat)
        return outputFormatter.print(pickUpDate)
    }

    /**
     * Adds up totalPrice for each cart line, so an empty cart gives 0.0.
     */
    fun getTotal(): Double {
        var total = 0.0
        cartProducts.forEach {
            total += it.totalPrice
        }
        return total
    }
    /**
     * Compares only id, which matches hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return (other as Order).id == id
    }

    override fun hashCode(): Int {
        // Only the id, as in equals.
        return id.hashCode()
    }
}
