package app.data.source

import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq
import io.reactivex.Single
import org.joda.time.LocalDate

interface OrderDataSource {
    /**
     * mainOrder may be null, and the call returns a list of orders.
     */
    fun placeOrder(orderId: String, placeOrderReq: PlaceOrderReq, mainOrder: Boolean?): Single<List<Order>>
    fun getOrder(orderId: String, divisionCode: String): Single<Order>
    /**
     * limit and includeFields shape the returned order list.
     */
    fun getOrders(token: String, divisionCode: String, limit: Int, includeFields: BooleanArray): Single<List<Order>>
    fun getTimeSlots(date: LocalDate, divisionCode: String, timeSlotsReq: TimeSlotsReq): Single<DateTimeSlot>
    /**
     * Uses the same request type as getTimeSlots.
     */
    fun getFirstAvailableTimeSlot(divisionCode: String, firstAvailableTimeSlotReq: TimeSlotsReq): Single<FirstAvailableTimeSlotRes>
}
