/*
 * Registers this device for push messages after login. It pairs the stored device id with the
 * given token and division code under the provider name "Google".
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import io.reactivex.Completable

class LoginUseCase(
    private val customerDataSource: CustomerDataSource,
    private val appSettings: AppSettingsDataSource
) : UseCase<LoginUseCase.LoginParams, Completable>() {

    override fun execute(params: LoginParams?): Completable {
        // Throws NullPointerException if params is null.
        return customerDataSource.addPushDevice(
            appSettings.getDeviceId(),
            params!!.token,
            "Google",
            params.divisionCode
        )
    }

    class LoginParams(val token: String, val divisionCode: String)

    companion object
}
