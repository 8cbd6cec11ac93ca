package app.data.source

import com.taltelin.orderahead.domain.models.Customer
import io.reactivex.Completable
import io.reactivex.Single

interface CustomerDataSource {
    fun getCustomer(divisionCode: String): Single<Customer>
    /**
     * The first argument is whatever value the caller supplies.
     */
    fun login(deviceId: String, accessToken: String, platform: String, divisionCode: String): Completable
    /**
     * The result carries a single string value.
     */
    fun register(phoneNumber: String, deviceId: String, accessToken: String, platform: String, divisionCode: String?, zipCode: String?): Single<String>
}
