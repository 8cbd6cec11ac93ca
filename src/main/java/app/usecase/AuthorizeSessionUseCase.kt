package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import app.data.source.StreamDataSource
import io.reactivex.Completable
import io.reactivex.Single

class AuthorizeSessionUseCase constructor(private val appSettings: AppSettingsDataSource,
                                          private val customerDataSource: CustomerDataSource,
                                          private val authorizationDataSource: StreamDataSource) :
    UseCase<AuthorizeSessionUseCase.DivisionParams, Completable>() {

    private var cachedToken: String? = null

    public override fun execute(params: DivisionParams?): Completable {

        CheckUpdateUseCase.setUpdatePromptEnabled(appSettings.authToken.isEmpty())

        // The pair is saved to settings before any addPushDevice, so it stays stored even when none
        // follows.
        return authorizationDataSource.getAuthTokens()
            .doOnSuccess { pair ->
                appSettings.authToken = pair.first
                appSettings.authRefreshToken = pair.second
            }
            .flatMap { tokens ->
                cachedToken = appSettings.pushNotificationToken

                // A local copy lets the null check smart-cast, which the mutable property would
                // not allow.
                val token = cachedToken

                if (token != null) {
                    // params is only dereferenced on this branch. An addPushDevice error is swallowed, so
                    // clearPushNotificationToken still runs and the tokens are still emitted.
                    customerDataSource.addPushDevice(appSettings.deviceId, token, "Google",
                            divisionCode = params!!.divisionCode)
                        .onErrorResumeNext(CompleteOnError)
                        .toSingle { tokens }
                        .doOnSuccess { appSettings.clearPushNotificationToken() }
                } else {
                    // With no push notification token, addPushDevice and clearPushNotificationToken are skipped and
                    // the tokens pass straight through.
                    Single.just(tokens)
                }
            }
            .toCompletable()
    }

    class DivisionParams(val divisionCode: String)
}
