/*
 * Wraps the service calls for sign-in, push-device registration and profile lookup. On a
 * successful sign-in or profile response, it stores the returned tokens in app settings, along
 * with the divisions or the customer, before emitting a value. These writes happen inside map, so
 * settings change only when the returned Single is subscribed and succeeds.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.mapper.DtoMapper
import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.DivisionGuidCID

class CustomerRepository(
    private val service: OrderAheadService,
    private val appSettings:AppSettingsDataSource): BaseRepository(), CustomerDataSource {


    override fun signIn(division: String, email:String, password:String,
                          deviceId: String,divisionId:String?,guid:String?): io.reactivex.Single<String> {
        // Each guidCid entry becomes a DivisionGuidCID in response order. A null data field throws
        // inside map before any setting is written, and the returned Single then errors.
        return service.signIn(division, email, password,
            deviceId, divisionId,guid).map { signInRes ->
            val divisions = mutableListOf<DivisionGuidCID>()
            for(guidCid in signInRes.data!!.guidCid){
                DivisionGuidCID(guidCid.guid, guidCid.cid,guidCid.division).let {
                    divisions.add(it)
                }
            }
            // Tokens are stored before divisions. The emitted value is the refresh token, which is
            // the same kind of value getCustomer takes as its argument.
            appSettings.setAccessToken(signInRes.data!!.accessToken)
            appSettings.setRefreshToken(signInRes.data!!.refreshToken)
            appSettings.setDivisions(divisions)
            signInRes.data!!.refreshToken
        }
    }

    /**
     * Passes straight through to the service and stores nothing locally.
     */
    override fun addPushDevice(deviceId: String, token: String, provider: String, divisionCode: String): io.reactivex.Completable {
        return service.addPushDevice(deviceId, token, provider, divisionCode)
    }

    override fun getCustomer(refreshToken: String):io.reactivex.Single<Customer>  {
        // Each !! throws inside map, which turns a missing field into an error of the returned
        // Single. The customer is mapped and cached in settings before it is emitted.
        return service.getProfile(refreshToken).map { profileRes ->
            appSettings.setAccessToken(profileRes.data.accessToken!!)
            appSettings.setRefreshToken(profileRes.data.refreshToken!!)
            val customer = DtoMapper.toCustomer(profileRes.data.customerDto!!)
            appSettings.setCustomer(customer)
            customer
        }
    }
}
