package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OutageDataSource
import com.taltelin.orderahead.domain.models.OutageAlertType
import com.taltelin.orderahead.domain.models.OutageData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate

class OutageUseCase(
    private val appSettingsDataSource: AppSettingsDataSource,
    private val iOutageDataSource: OutageDataSource
) : UseCase<OutageUseCase.AppVersionParams, Single<List<OutageData>>>() {

    /**
     * Wraps the outages in a list containing only the outages most relevant to this build.
     *
     * @param output A list of outages
     * @return A list containing either 0 or 1 outages
     */
    private fun selectOutage(output: List<OutageData>): List<OutageData> {
        // A FRESH_APP outage wins over an ALL outage; any other feature is ignored.
        var selectedOutage = output.firstOrNull {
            it.feature == OutageData.Feature.FRESH_APP
        }
        if (selectedOutage == null) {
            selectedOutage = output.firstOrNull {
                it.feature == OutageData.Feature.ALL
            }
        }
        if (selectedOutage != null) return listOf(selectedOutage)
        return emptyList()
    }

    private fun parseVersion(appVersion: String): List<Int> {
        // Format "0.0.0"
        return mutableListOf(0, 0, 0).apply {
            val versionSplit = appVersion.split(".")
            (0..if (versionSplit.size > 2) 2 else versionSplit.size - 1).forEach {
                set(it, versionSplit[it].toIntOrNull() ?: 0)
            }
        }
    }

    /**
     * Given the current version of the app and the desired version of the app, this function
     * will determine if the current app is older than the desired version.
     *
     * @param currentAppVersion The current version of the app
     * @param desiredAppVersion The desired version to be compared with the current version
     * @return If the currentAppVersion is older than the desiredAppVersion this function returns
     *         true.  Otherwise it returns false.
     */
    private fun isOlderVersion(currentAppVersion: String, desiredAppVersion: String): Boolean {
        val currentParsedVersion = parseVersion(currentAppVersion)
        val desiredParsedVersion = parseVersion(desiredAppVersion)
        var isOlder = false
        // Compares parts from left to right; the first difference decides, e.g. 1.2.9 vs 1.3.0 is
        // older, and equal versions are not.
        for (index in currentParsedVersion.indices) {
            if (currentParsedVersion[index] < desiredParsedVersion[index]) {
                isOlder = true
                break
            }
            if (currentParsedVersion[index] > desiredParsedVersion[index]) break
        }
        return isOlder
    }

    override fun execute(params: AppVersionParams?) =
        iOutageDataSource.getOutages()
            .flatMapObservable { output ->
                Observable.fromIterable(selectOutage(output))
            }
            .filter(object : Predicate<OutageData> {
                override fun test(outageData: OutageData): Boolean {
                    return when (outageData.alertType) {
                        // Display if dismissible AND NOT dismissed.
                        OutageAlertType.WARNING ->
                            !appSettingsDataSource.isAlertDismissed(outageData.alertId)
                        // Can be removed or overridden.
                        OutageAlertType.APP_UPDATE -> {
                            // params must be non-null when an APP_UPDATE outage arrives; the
                            // default "" parses as 0.0.0.
                            var displayAppAlert = isOlderVersion(
                                params!!.appVersion,
                                outageData.version
                            )
                            if (displayAppAlert) {
                                // A forced update shows even if its alert id is already stored.
                                displayAppAlert = if (outageData.isForceUpdate) {
                                    true
                                } else {
                                    !appSettingsDataSource.containsAlert(outageData.alertId)
                                }
                            }
                            return displayAppAlert
                        }
                        // These types always show; any other type is dropped.
                        OutageAlertType.WARNING_UPGRADE,
                        OutageAlertType.ERROR -> true
                        else -> false
                    }
                }
            })
            .toList()

    class AppVersionParams(val appVersion: String = "")
}
