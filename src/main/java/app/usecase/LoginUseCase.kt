package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import f.a.b_2

class LoginUseCase(
    private val customerDataSource: CustomerDataSource,
    private val appSettings: AppSettingsDataSource
) : UseCase<LoginUseCase.LoginParams, b_2>() {

    /**
     * params must be non-null; the platform string is fixed.
     */
    override fun buildUseCase(params: LoginParams?): b_2 {
        return customerDataSource.login(
            appSettings.getStoreName(),
            params!!.token,
            "Google",
            params.divisionCode
        )
    }

    class LoginParams(val token: String, val divisionCode: String)

    companion object
}
