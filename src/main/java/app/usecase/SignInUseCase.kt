/*
 * Signs a customer in, sending a guest's stored GUID and store division, then fetches the customer
 * with the sign-in result and, on success, replaces the stored GUID with the one from the division
 * matching the selected store. The Completable completes only after both calls succeed.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import io.reactivex.Completable

class SignInUseCase(private val customerDataSource: CustomerDataSource,
                    private val appSettings: AppSettingsDataSource): UseCase<SignInUseCase.SignInParams, Completable>(){

    override fun execute(input: SignInParams?): Completable{
        var guid:String?=null
        var divisionId:String?=null
        // guid and divisionId are sent only for a guest. divisionId is sent only alongside
        // a non-null guid; otherwise both stay null.
        if (appSettings.isGuest()){
            val store = appSettings.store
            guid = appSettings.guid
            divisionId = if(guid==null) {
                null
            } else {
                store.divisionCode
            }
        }
        // input must be non-null; its division is sent for every user, separately from the store's
        // divisionId.
        return customerDataSource.signIn(input!!.division,input.email, input.password, appSettings.deviceId,divisionId,guid)
                .flatMapCompletable{
                    customerDataSource.getCustomer(it).doOnSuccess{
                        val divisions = appSettings.divisions
                        if(divisions!=null){
                            if(appSettings.isStoreSelected()){
                                val store = appSettings.store
                                // Several matches keep the last one's guid; no match, no divisions
                                // or no selected store leaves the stored GUID as it was.
                                val filter = divisions.filter { store.divisionCode== it.divisionCode }
                                if(filter.isNotEmpty()){
                                    appSettings.setGuid(filter.last().guid)
                                }
                            }
                        }
                        // Set after every successful customer fetch.
                        appSettings.setLocationDialogShown(true)
                    }.toCompletable()
                }
    }
    class SignInParams(val division: String,
                       val email: String,
                       val password: String)
}
