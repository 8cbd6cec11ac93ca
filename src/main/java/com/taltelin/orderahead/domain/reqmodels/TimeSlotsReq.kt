/*
 * Request pairing an order date with cart items, which Gson writes under the keys OrderDate and
 * Items.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

class TimeSlotsReq {

    @SerializedName("OrderDate")
    var orderDate: String? = null

    @SerializedName("Items")
    var cartProducts: List<ProductReq> = ArrayList()
}
