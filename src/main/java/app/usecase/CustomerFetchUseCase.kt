/*
 * Fetches the customer with the stored refresh token and saves it to settings. The locally stored
 * email and SMS order notification preferences are kept over the fetched ones.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import com.taltelin.orderahead.domain.models.Customer
import io.reactivex.Single

class CustomerFetchUseCase(private val customerDataSource: CustomerDataSource,
                           private val appSettings: AppSettingsDataSource) : UseCase<Void, Single<Customer>>() {

    public override fun execute(input: Void?): Single<Customer> {
        val refreshToken = appSettings.refreshToken
        // A null refreshToken throws here, when execute is called and not on subscription.
        return customerDataSource.getCustomer(refreshToken!!)
                .doOnSuccess { customer ->

                    if (customer != null) {
                        // The local copy is read before it is overwritten below, so the
                        // preferences come from the previous save.
                        val localCustomer = appSettings.customer
                        if (localCustomer != null) {
                            customer.isOrderEmailNotificationEnabled = localCustomer.isOrderEmailNotificationEnabled
                            customer.isOrderSMSNotificationEnabled = localCustomer.isOrderSMSNotificationEnabled
                        }
                    }

                    // Assigned even when the fetched customer is null, which replaces any
                    // previously saved customer.
                    appSettings.customer = customer
                }
    }
}
