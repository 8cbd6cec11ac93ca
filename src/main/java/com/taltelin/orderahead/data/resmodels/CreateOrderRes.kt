package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.OrderDto

/**
 * One order per department group of the request.
 */
class CreateOrderRes {
    @SerializedName("Data") var orderDtoList: List<OrderDto> = ArrayList()
}
