/*
 * Sends a named analytics event after adding device, app build, advertising, optional GUID and
 * optional location values to its property map from the settings source. execute unwraps the
 * params and hands them to trackEvent. trackEvent fills the map, strips entries with empty values,
 * then passes the event to the analytics source on the io scheduler. The send is fire-and-forget:
 * completion and errors go to an observer that ignores them, so callers get nothing back.
 */
package app.usecase

import app.data.source.AnalyticsDataSource
import app.data.source.AppSettingsDataSource
import app.domain.scheduler.SchedulerProvider
import com.taltelin.orderahead.domain.models.AnalyticEvent

/**
 * [AnalyticsUseCase] is use case responsible to track events
 */
class AnalyticsUseCase(private val analyticsEventsDataSource: AnalyticsDataSource,
                       private val schedulerProvider: SchedulerProvider,
                       private val appSettings: AppSettingsDataSource) :
    UseCase<AnalyticsUseCase.AnalyticEventParams, Unit>() {

    class AnalyticEventParams(val eventName: String, val properties: HashMap<String, String>)

    /**
     * Track single event
     *
     * @param params [AnalyticEventParams] containing name of the event & its other properties
     *
     */
    public override fun execute(params: AnalyticEventParams?) {
        /**
         * A null params throws here, before anything is tracked.
         */
        trackEvent(params!!)
    }

    private fun trackEvent(params: AnalyticEventParams) {

        // The caller's map is changed in place, so the HashMap passed in ends up holding the added
        // properties. Keys already present under these names are overwritten.
        val map = params.properties
        val deviceInfo = appSettings.deviceInfo

        map["distinct_id"] = deviceInfo.deviceId
        map["Operating System"] = deviceInfo.operatingSystem
        map["OS Version"] = deviceInfo.operatingSystemVersion
        map["Manufacturer"] = deviceInfo.manufacturer
        map["Model"] = deviceInfo.model
        map["Carrier Name"] = deviceInfo.carrierProviderName
        map["Carrier Type"] = deviceInfo.carrierNetworkType
        map["Device Legacy Id"] = deviceInfo.deviceId
        map["Screen Height"] = deviceInfo.screenHeight
        map["Screen Width"] = deviceInfo.screenWidth
        map["Wifi"] = deviceInfo.wifiEnabled.toString()
        map["App Version Number"] = appSettings.buildConfigs.versionCode.toString()
        map["App Version"] = appSettings.appVersionName
        map["Time Stamp"] = System.currentTimeMillis().toString()
        map["Android Ifa"] = appSettings.advertisingId

        val guid = appSettings.guid
        if (guid != null) {
            // GUID is only added when a guid is stored.
            map["GUID"] = guid
        }

        val location = appSettings.locationAddress
        if (location != null) {

            map["City"] = location.city
            map["Region"] = location.region
            map["Country"] = location.country
        }

        // Runs after every insertion, so blank device or location fields, and any empty value the
        // caller supplied, are never sent.
        removeEmptyValues(map)

        analyticsEventsDataSource.track(AnalyticEvent(params.eventName, map))
            .subscribeOn(schedulerProvider.io())
            .subscribe(EmptyObserver())
    }

    /**
     * Removes entries having empty values
     **/
    private fun removeEmptyValues(hm: HashMap<String, String>) {

        val it = hm.entries.iterator()
        while (it.hasNext()) {
            val (_, value) = it.next()
            if (value.isEmpty()) it.remove()
        }
    }
}
