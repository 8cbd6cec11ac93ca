/*
 * Loads one order or pages of recent orders, places orders and fetches time slots from the
 * service, converting response DTOs into domain objects. Every cart product passes through
 * toCartProduct. That method pairs it with a Category named "Category" built from its categoryId
 * and with the department that app settings return for its departmentId.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.mapper.DtoMapper
import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource
import com.taltelin.orderahead.data.dto.CartProductDto
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq

class OrderRepository(private val service: OrderAheadService, private val appSettings: AppSettingsDataSource): BaseRepository(),
    OrderDataSource {


    override fun getOrder(storeId: String, orderId: String): io.reactivex.Single<Order> {
        return service.getLastOrder(storeId, orderId).map { lastOrderRes ->
            val orderDto = lastOrderRes.orderDto
            val dtos = lastOrderRes.orderDto.cartProductsDto.map {
                toCartProduct(it)
            }
            DtoMapper.toOrder(orderDto, dtos)
        }
    }

    private fun toCartProduct(it: CartProductDto): CartProduct {
        return DtoMapper.toCartProduct(it, Category(it.categoryId, "Category"), appSettings.getDepartment(it.departmentId))

    }

    /**
     * The caller passes an array that is written as a side effect when the Single succeeds, not
     * when this method returns, so it must be read only after the result arrives.
     */
    override fun getOrders(storeId: String, guid: String, pageNo:Int, hasMore:BooleanArray): io.reactivex.Single<List<Order>> {
        /*This API is used to Fetch related(previous)Order Items*/
        return service.getRecentOrderItems(storeId, guid, pageNo).map {
            // hasMore[0] reports whether further pages are available
            hasMore[0] = it.data.hasMore
            it.recentOrdersDto.map {
                // Each recent order carries a single cart product DTO, so every resulting Order
                // holds a list of exactly one CartProduct.
                DtoMapper.toOrder(it, arrayListOf(toCartProduct(it.cartProductDto)))
            }
        }
    }

    override fun placeOrder(storeNo: String, placeOrderReq: PlaceOrderReq, isTest:Boolean?): io.reactivex.Single<List<Order>> {
        // The response holds a list of order DTOs, each mapped with all its own cart products, so
        // one call can emit several orders.
        return service.createOrder(storeNo, placeOrderReq, isTest = isTest).map {
            it.orderDtoList.map { dto ->
                DtoMapper.toOrder(dto, dto.cartProductsDto.map { p ->
                    toCartProduct(p)
                })
            }
        }
    }

    override fun getTimeSlots(date: org.joda.time.LocalDate, storeNo: String,timeSlotsReq: TimeSlotsReq
    ): io.reactivex.Single<DateTimeSlot> {
        // The date is not sent to the service. It only labels the resulting DateTimeSlot.
        return service.getTimeSlots(storeNo, timeSlotsReq).map {
            DateTimeSlotMapper(date).apply(it)
        }
    }

    override fun getFirstAvailableTimeSlot(storeNo: String,timeSlotsReq: TimeSlotsReq
    ): io.reactivex.Single<FirstAvailableTimeSlotRes> {
        // Returns the service response unchanged, with no mapping.
        return service.getFirstAvailableTimeSlot(storeNo, timeSlotsReq)
    }


    private class DateTimeSlotMapper(private val date: org.joda.time.LocalDate){

        /**
         * When an ASAP slot is present, it is inserted at index 0 with the flag true, ahead of the
         * regular slots. For example, regular slots A and B plus an ASAP slot S yield S, A, B.
         * With no ASAP slot, the regular order is kept.
         */
        fun apply(timeSlotRes: TimeSlotsRes): DateTimeSlot {

            // Create list of dateTimeSlots
            val dateTimeSlots = timeSlotRes.timeSlots.map {DateTimeSlot.TimeSlot(it)}.toMutableList()
            timeSlotRes.asapTimeSlot?.let { dateTimeSlots.add(0, DateTimeSlot.TimeSlot(it,true)) }          // Add Asap (First) TimeSlot

            return DateTimeSlot(date, dateTimeSlots)
        }

    }


}
