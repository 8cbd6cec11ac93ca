/*
 * Declares order calls for one store: placing an order, fetching one order or a page of a
 * customer's orders, and reading time slots for a date or the first open one. Every call returns a
 * Single, and getOrders also reports paging through the array it is handed.
 */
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
     * isTest may be null, and the call returns a list of orders.
     */
    fun placeOrder(storeNo: String, placeOrderReq: PlaceOrderReq, isTest: Boolean?): Single<List<Order>>
    fun getOrder(storeId: String, orderId: String): Single<Order>
    /**
     * Sets hasMore[0] to whether further pages follow.
     */
    fun getOrders(storeId: String, guid: String, pageNo: Int, hasMore: BooleanArray): Single<List<Order>>
    fun getTimeSlots(date: LocalDate, storeNo: String, timeSlotsReq: TimeSlotsReq): Single<DateTimeSlot>
    fun getFirstAvailableTimeSlot(storeNo: String, timeSlotsReq: TimeSlotsReq): Single<FirstAvailableTimeSlotRes>
}
