/*
 * Declares customer account calls: signing in to obtain a refresh token, fetching the customer
 * with that token, and registering a device for push messages.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.Customer
import io.reactivex.Completable
import io.reactivex.Single

interface CustomerDataSource {
    fun getCustomer(refreshToken: String): Single<Customer>
    fun addPushDevice(deviceId: String, token: String, provider: String, divisionCode: String): Completable
    /**
     * The result is the user's refresh token.
     */
    fun signIn(division: String, email: String, password: String, deviceId: String, divisionId: String?, guid: String?): Single<String>
}
