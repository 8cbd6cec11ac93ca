/*
 * Gets a single fresh location fix from the Play Services fused provider, taking the caller
 * through permission, settings check and settings resolution first. The usual path is
 * checkPermissionAndRequest, then onRequestPermissionsResult, then requestLocationUpdates, which
 * checks location settings asynchronously. On success it asks for updates, and the first result
 * stops them and is handed to the listener. When the settings check fails in a resolvable way, the
 * exception is stored; resolveSettings shows its dialog, and onActivityResult restarts
 * requestLocationUpdates once the user accepts. Every outcome goes to the optional listener, and
 * clearListener makes all of them silent.
 */
package app.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import timber.log.Timber

class FusedLocationManager {
    /**
     * Created by requestLocationUpdates; while it is null, the removal in the callback does
     * nothing.
     */
    private var fusedClient: FusedLocationProviderClient? = null
    /**
     * Set only by a ResolvableApiException from the settings check and read by resolveSettings;
     * while it is null, resolveSettings does nothing.
     */
    private var resolution: ResolvableApiException? = null

    private var listener: FusedLocationCallback? = null

    private var lastLocation: Location? = null

    //location callback object handles response
    private val locationCallback = object : LocationCallback() {
        // Works as a one-shot: the first result unregisters this callback, so the listener gets at
        // most one location per request.
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)

            // stop receiving updates since we acquired a most recent location
            fusedClient?.removeLocationUpdates(this)
            // The listener is called only when the result actually carries a location.
            lastLocation = locationResult.lastLocation
            lastLocation?.let {
                listener?.onLocation(it)
            }
        }
    }

    interface FusedLocationCallback {

        fun onLocationSettingsSuccess()
        fun onLocation(location: Location)
        fun onPermissionRationale()
        fun onLocationError()
        fun onResolutionRequired()
    }

    fun clearListener() {
        listener = null
    }

    fun setListener(listener: FusedLocationCallback) {
        this.listener = listener
    }

    /**
     * Only the first entry is read, which matches the single permission asked for by
     * requestPermission. An empty array, such as from a cancelled request, reports nothing, and so
     * does any value other than granted or denied.
     */
    fun onRequestPermissionsResult(activity: Activity, grantResults: IntArray) {
        if (grantResults.isNotEmpty()) {
            when (grantResults.first()) {
                PackageManager.PERMISSION_GRANTED -> {
                    requestLocationUpdates(activity)
                }

                PackageManager.PERMISSION_DENIED -> {
                    listener?.onLocationError()
                }
            }
        }
    }

    /**
     * 1000 must match the request code used in resolveSettings. A result that is not OK is ignored
     * without telling the listener.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int) {
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                requestLocationUpdates(activity)
            }
        }
    }

    /**
     * Each call replaces the client. The task listeners are tied to the activity, so they are
     * dropped if the activity stops before the check completes.
     */
    fun requestLocationUpdates(activity: Activity) {

        //instantiate the client
        fusedClient = LocationServices.getFusedLocationProviderClient(activity)

        // instantiate the request
        val request = createLocationRequest()

        // build the request
        val settingsRequest = buildSettingsRequest(request)

        //instantiate and create the connection
        val clientTask: Task<LocationSettingsResponse> =
            LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)


        //handle the result of the request
        clientTask.addOnSuccessListener(activity, object : OnSuccessListener<LocationSettingsResponse> {
            override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {

                // start requesting location
                listener?.onLocationSettingsSuccess()
                // Updates arrive on the looper of the thread running this success callback.
                fusedClient?.requestLocationUpdates(request, locationCallback, Looper.myLooper())
            }
        })

        //handle failure
        clientTask.addOnFailureListener(activity, object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                when (exception) {
                    is ResolvableApiException -> {
                        // The exception is stored for any resolvable status, not just
                        // RESOLUTION_REQUIRED. Other statuses are stored too but notify nobody.
                        resolution = exception
                        when (exception.statusCode) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                listener?.onResolutionRequired()
                            }

                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                listener?.onLocationError()
                            }

                            else ->
                                Unit // no op
                        }
                    }

                    else -> {
                        // Failures that cannot be resolved always report a location error.
                        listener?.onLocationError()
                    }
                }
            }

        })
    }

    /**
     * It asks for a high-accuracy fix with a 1000 ms interval and a 500 ms fastest interval. Only
     * the first result is used.
     */
    private fun createLocationRequest(): LocationRequest {
        val request = LocationRequest.create()
        request.setInterval(1000)
        request.setFastestInterval(500)
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        return request
    }

    private fun buildSettingsRequest(request: LocationRequest): LocationSettingsRequest {
        val builder = LocationSettingsRequest.Builder()
        // The settings check uses the same request that is later passed to requestLocationUpdates,
        // so settings are judged against those exact needs.
        builder.addLocationRequest(request)
        return builder.build()
    }

    fun requestPermission(activity: Activity) {
        // The result arrives at the activity's permission callback, which must forward it to
        // onRequestPermissionsResult; that method does not check this request code.
        ActivityCompat.requestPermissions(activity, arrayOf(ACCESS_FINE_LOCATION), 34)
    }

    fun checkPermissionAndRequest(activity: Activity) {

        // Notify the listener when a rationale should be shown, otherwise request directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) {
            // When a rationale is due, no request is made here; the listener is expected to
            // explain and then call requestPermission.
            listener?.onPermissionRationale()

        } else {
            requestPermission(activity)
        }
    }

    fun hasPermission(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun resolveSettings(activity: Activity) {
        try {
            // The dialog result comes back to the activity's onActivityResult with code 1000,
            // which should be forwarded to this class.
            resolution?.startResolutionForResult(activity, 1000)
        } catch (sie: IntentSender.SendIntentException) {
            Timber.d("PendingIntent unable to execute request.")
            listener?.onLocationError()
        }
    }
}
