package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.OrderDto

/**
 * One page of recent order items, each an order with its one item; data tells whether more pages
 * follow.
 */
class RecentOrdersRes {
    @SerializedName("Data") var data: Data = Data()
    @SerializedName("RecentOrders") var recentOrdersDto: List<OrderDto> = ArrayList()

    class Data {
        @SerializedName("HasMore") var hasMore: Boolean = false
    }
}
