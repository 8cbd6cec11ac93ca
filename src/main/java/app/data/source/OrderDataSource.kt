package app.data.source

import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq
import f.a.k_2
import org.joda.time.b_2

interface OrderDataSource {
    /**
     * mainOrder may be null, and the call returns a list of orders.
     */
    fun placeOrder(orderId: String, placeOrderReq: PlaceOrderReq, mainOrder: Boolean?): k_2<List<Order>>
    fun getOrder(orderId: String, divisionCode: String): k_2<Order>
    /**
     * limit and includeFields shape the returned order list.
     */
    fun getOrders(token: String, divisionCode: String, limit: Int, includeFields: BooleanArray): k_2<List<Order>>
    fun getTimeSlots(date: b_2, divisionCode: String, timeSlotsReq: TimeSlotsReq): k_2<DateTimeSlot>
    /**
     * Uses the same request type as getTimeSlots.
     */
    fun getFirstAvailableTimeSlot(divisionCode: String, firstAvailableTimeSlotReq: TimeSlotsReq): k_2<FirstAvailableTimeSlotRes>
}
