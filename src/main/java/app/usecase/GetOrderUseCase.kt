/*
 * Fetches a single order by id for the saved store, passing the store number as a string and the
 * params' order id to the order data source; null params throw.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource
import com.taltelin.orderahead.domain.models.Order
import io.reactivex.Single

class GetOrderUseCase(private val ordersDataSource: OrderDataSource,
                      private val appSettings: AppSettingsDataSource)
    : UseCase<GetOrderUseCase.OrderParams, Single<Order>>() {

    override fun execute(data: OrderParams?): Single<Order> {
        val storeNumber = appSettings.store.number.toString()
        return ordersDataSource.getOrder(storeNumber, data!!.orderId)
    }

    data class OrderParams(val orderId: String)
}
