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


    override fun getOrder(storeId: String, orderId: String): f.a.k_2<Order> {
        return service.getOrderStatus(storeId, orderId).d { lastOrderRes ->
            val orderDto = lastOrderRes.orderDto
            val dtos = lastOrderRes.orderDto.cartProductsDto.map {
                toCartProduct(it)
            }
            DtoMapper.instance.toOrder(orderDto, dtos)
        }
    }

    /**
     * Only the category id comes from the response; the category name is always the fixed text
     * "Category". The department comes from appSettings by departmentId.
     */
    private fun toCartProduct(it: CartProductDto): CartProduct {
        val dept = appSettings.getDepartment(it.departmentId)
        return DtoMapper.instance.toCartProduct(it, Category(it.categoryId, "Category"), dept)

    }

    override fun getOrders(storeId: String, guid: String, pageNo:Int, hasMore:BooleanArray): f.a.k_2<List<Order>> {
        /*This API is used to Fetch related(previous)Order Items*/
        return service.getRecentOrderItems(storeId, guid, pageNo).d {
            // hasMore[0] reports whether further pages are available
            hasMore[0] = it.data.hasMore
            // Each recent order holds a single cart product, so every Order gets a one-element
            // product list.
            it.recentOrdersDto.map {
                DtoMapper.instance.toOrder(it, listOf(toCartProduct(it.cartProductDto)))
            }
        }
    }

    override fun placeOrder(storeNo: String, placeOrderReq: PlaceOrderReq, favorite:Boolean?): f.a.k_2<List<Order>> {
        return service.createOrder(storeNo, placeOrderReq, favorite = favorite).d {
            it.orderDtoList.map { dto ->
                DtoMapper.instance.toOrder(dto, dto.cartProductsDto.map { p ->
                    toCartProduct(p)
                })
            }
        }
    }

    override fun getTimeSlots(date: org.joda.time.b_2, storeNo: String,timeSlotsReq: TimeSlotsReq
    ): f.a.k_2<DateTimeSlot> {
        return service.getTimeSlots(storeNo, timeSlotsReq).d {
            DateTimeSlotMapper(date).apply(it)
        }
    }

    override fun getFirstAvailableTimeSlot(storeNo: String,timeSlotsReq: TimeSlotsReq
    ): f.a.k_2<FirstAvailableTimeSlotRes> {
        // Returned as is, with no mapping or stored settings.
        return service.getFirstAvailableTimeSlot(storeNo, timeSlotsReq)
    }


    private class DateTimeSlotMapper(private val date: org.joda.time.b_2){

        fun apply(timeSlotRes: TimeSlotsRes): DateTimeSlot {

            // Create list of dateTimeSlots
            val dateTimeSlots = timeSlotRes.timeSlots.map {DateTimeSlot.TimeSlot(it)}.toMutableList()
            // The ASAP slot goes to index 0 so it leads the list. For example, slots [a, b] with
            // ASAP x become [x, a, b]. With no ASAP slot the list stays [a, b].
            timeSlotRes.asapTimeSlot?.let { dateTimeSlots.add(0, DateTimeSlot.TimeSlot(it,true)) }          // Add Asap (First) TimeSlot

            return DateTimeSlot(date, dateTimeSlots)
        }

    }


}
