package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import io.reactivex.Completable

class SignInUseCase(private val customerDataSource: CustomerDataSource,
                    private val appSettings: AppSettingsDataSource): UseCase<SignInUseCase.SignInParams, Completable>(){

    override fun execute(input: SignInParams?): Completable{
        var userId:String?=null
        var cityId:String?=null
        // userId and cityId are sent only for a guest. cityId is sent only alongside
        // a non-null userId; otherwise both stay null.
        if (appSettings.isGuest()){
            val store = appSettings.store
            userId = appSettings.guid
            cityId = if(userId==null) {
                null
            } else {
                store.divisionCode
            }
        }
        // A null input throws NullPointerException here, before any sign-in request is made.
        return customerDataSource.register(input!!.division,input.email, input.password, appSettings.deviceId,cityId,userId)
                .flatMapCompletable{
                    customerDataSource.getCustomer(it).doOnSuccess{
                        val divisions = appSettings.divisions
                        if(divisions!=null){
                            if(appSettings.isStoreSelected()){
                                val store = appSettings.store
                                // If several divisions share the store's divisionCode, the last
                                // match supplies the guid.
                                val filter = divisions.filter { store.divisionCode== it.divisionCode }
                                if(filter.isNotEmpty()){
                                    appSettings.setGuid(filter.last().guid)
                                }
                            }
                        }
                        // This runs after every successful customer fetch, even when no guid was
                        // stored.
                        appSettings.setLocationDialogShown(true)
                    }.toCompletable()
                }
    }
    class SignInParams(val division: String,
                       val email: String,
                       val password: String)
}
