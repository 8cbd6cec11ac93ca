/*
 * Gson reads the single order in Data; absent Data leaves a default order.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.OrderDto

class LastOrderRes {
    @SerializedName("Data") var orderDto: OrderDto = OrderDto()
}
