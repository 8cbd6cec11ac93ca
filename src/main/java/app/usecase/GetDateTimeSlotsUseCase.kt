/*
 * Fetches pickup time slots for a cart by choosing between two data-source calls. When the first
 * cart product's department allows same-day pickup or a date is given, slots for that date (today
 * if none) are requested directly. Otherwise the first available slot is requested, and
 * FirstAvailableSlotMapper turns it into a DateTimeSlot. Both paths send the store number as a
 * string and a TimeSlotsReq that buildTimeSlotsRequest builds from the cart.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import com.taltelin.orderahead.domain.reqmodels.ProductReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq
import io.reactivex.Single
import io.reactivex.functions.Function
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class GetDateTimeSlotsUseCase(private val appSettingsDataSource: AppSettingsDataSource,
                              private val ordersDataSource: OrderDataSource)
    : UseCase<GetDateTimeSlotsUseCase.DateTimeSlotsParams, Single<DateTimeSlot>>() {

    companion object

    data class DateTimeSlotsParams(val date: LocalDate?, val cartProducts: List<CartProduct>)

    override fun execute(params: DateTimeSlotsParams?): Single<DateTimeSlot> {
        /**
         * Only the first product's department decides the path. An empty cart makes first() throw
         * NoSuchElementException, and a null department throws too.
         */
        val department = params!!.cartProducts.first().department!!
        return if (department.isSameDayPickup || params.date != null) {
            val date = params.date ?: LocalDate.now()
            ordersDataSource.getTimeSlots(date, appSettingsDataSource.store.number.toString(),
                    buildTimeSlotsRequest(date, params.cartProducts))
        } else {
            ordersDataSource.getFirstAvailableTimeSlot(appSettingsDataSource.store.number.toString(),
                    buildTimeSlotsRequest(null, params.cartProducts))
                    .map(FirstAvailableSlotMapper)
        }
    }

    internal object FirstAvailableSlotMapper: Function<FirstAvailableTimeSlotRes, DateTimeSlot> {
        override fun apply(firstAvailableTimeSlotRes: FirstAvailableTimeSlotRes): DateTimeSlot {
            val timeSlots = ArrayList<DateTimeSlot.TimeSlot>()
            for (time in firstAvailableTimeSlotRes.timeSlots) {
                timeSlots.add(DateTimeSlot.TimeSlot(time))
            }

            // Only the first entry of firstAvailableDate is used. It must match yyyy-MM-dd or
            // parsing throws, and an empty list throws.
            return DateTimeSlot(DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(firstAvailableTimeSlotRes.firstAvailableDate.first()), timeSlots)
        }
    }

    private fun buildTimeSlotsRequest(date: LocalDate?, cartProducts: List<CartProduct>): TimeSlotsReq {
        val request = TimeSlotsReq()

        // A null date leaves orderDate unset, which is how the first-available request is sent.
        if (date != null)
            request.orderDate = DateTimeFormat.forPattern("yyyy-MM-dd").print(date)

        for (product in cartProducts) {
            val productReq = ProductReq(product.id, product.department!!.id,
                    product.category.id)
            // Products not sold by quantity send quantity 0, and weight is set only for weighted
            // products.
            productReq.quantity = if (product.isQuantity) product.quantity else 0
            productReq.price = product.effectivePrice.toString()
            product.weighted?.let { weighted ->
                productReq.weight = weighted.value.toString()
            }
            (request.cartProducts as ArrayList<ProductReq>).add(productReq)
        }
        return request
    }
}
