package app.data.source

import com.taltelin.orderahead.domain.models.Customer
import f.a.b_2
import f.a.k_2

interface CustomerDataSource {
    fun getCustomer(divisionCode: String): k_2<Customer>
    /**
     * The first argument is whatever value the caller supplies.
     */
    fun login(deviceId: String, accessToken: String, platform: String, divisionCode: String): b_2
    /**
     * The result carries a single string value.
     */
    fun register(phoneNumber: String, deviceId: String, accessToken: String, platform: String, divisionCode: String, zipCode: String): k_2<String>
}
