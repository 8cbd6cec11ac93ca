/*
 * Wraps the platform LocationManager as its own LocationListener and forwards every fix to a
 * LocationUpdateListener between startTracking and stopTracking. bestProvider prefers GPS and
 * falls back to network; if neither is known, nothing is registered and lastLocation is null. A
 * SecurityException from a missing permission is swallowed, which gives the same silent result.
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle

class LocationTracker(context: Context) : LocationListener {
    private var locationManager: LocationManager? = null
    private var isTracking: Boolean = false
    private var listener: LocationUpdateListener? = null

    init {
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    fun startTracking(currentLocationListener: LocationUpdateListener) {
        this.isTracking = true
        this.listener = currentLocationListener
        val provider = bestProvider

        // Get location updates at least 1 second and 10 meters apart

        try {
            // Updates are requested at least 1000 ms and 10 metres apart and are delivered to this
            // object's onLocationChanged.
            provider?.let { locationManager?.requestLocationUpdates(it.name, 1000, 10f, this) }
        } catch (e: SecurityException) {

        }

    }

    val lastLocation: Location?
        get() {
            val provider = bestProvider
            try {
                // Also goes through bestProvider.
                return provider?.let { locationManager?.getLastKnownLocation(bestProvider?.name) }
            } catch (e: SecurityException) {

            }

            return null
        }

    val bestProvider: LocationProvider?
        get() {
            val provider = this.locationManager?.getProvider(LocationManager.GPS_PROVIDER)
            return provider ?: this.locationManager?.getProvider(LocationManager.NETWORK_PROVIDER)

        }

    override fun onLocationChanged(location: Location) {
        listener?.onLocationUpdate(location)
    }

    /**
     * The listener stays set, but no more updates arrive once removeUpdates has run.
     */
    fun stopTracking() {
        if (isTracking) {
            locationManager?.removeUpdates(this)
        }

        isTracking = false
    }

    override fun onProviderDisabled(provider: String) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {

    }

    interface LocationUpdateListener {
        fun onLocationUpdate(location: Location)
    }
}
