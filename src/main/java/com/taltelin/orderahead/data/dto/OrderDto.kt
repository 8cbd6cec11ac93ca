package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

/**
 * An order; a recent-order entry carries its one item in CartProduct, other orders their items in
 * CartProducts. PickupDate is "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
class OrderDto {
    @SerializedName("OrderId") var id: String = ""
    @SerializedName("OrderNo") var orderNo: Int = 0
    @SerializedName("OrderSequence") var orderSequence: Int = 0
    @SerializedName("StoreNo") var storeNo: Int = 0
    @SerializedName("Status") var status: Int = 0
    @SerializedName("PickupDate") var pickupDate: String = ""
    @SerializedName("CartProducts") var cartProductsDto: List<CartProductDto> = ArrayList()
    @SerializedName("CartProduct") var cartProductDto: CartProductDto = CartProductDto()
}
