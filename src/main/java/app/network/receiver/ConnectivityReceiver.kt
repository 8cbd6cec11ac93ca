package app.network.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.AsyncTask
import timber.log.Timber
import java.net.URL

/**
 * Connectivity Broadcast Receiver detecting data connectivity state. This listener processes the
 * result of the connectivity state and passes it to the [ConnectivityCallback].
 */
internal class ConnectivityReceiver : BroadcastReceiver() {


    companion object {
        val TAG = ConnectivityReceiver::class.java.name

        /**
         * The address the check connects to is a setting: a host may point it elsewhere with this
         * system property (the launcher and tests point it at the API stand-in on this machine).
         */
        const val CHECK_URL_PROPERTY = "orderahead.connectivity.url"
    }
    /** Connectivity change callback.  */
    private var connectivityListener: ConnectivityCallback? = null

    /** HTTP connectivity check task.  */
    private var connectivityTask: ConnectivityCheckTask? = null

    /**
     * Registers this receiver to receive connectivity changed actions.
     *
     * @param context the context
     * @param connectivityListener callback to be invoked when connectivity state changes
     */
    fun register(context: Context, connectivityListener: ConnectivityCallback) {
        // CONNECTIVITY_ACTION is sticky, so onReceive can fire right after registering; the
        // listener must already be set.
        this.connectivityListener = connectivityListener
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Priority only orders delivery among receivers; 999 puts this one ahead of receivers at
        // the default priority of 0.
        filter.priority = 999
        context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // Connecting counts as connected here; the HTTP check then decides whether traffic
        // actually gets through.
        val connected = networkInfo != null && networkInfo.isConnectedOrConnecting

        if (connected) {
            // do http request to google to make sure Internet is not blocked
            startConnectivityCheck()
        } else {
            // no internet
            if (connectivityListener != null) {
                connectivityListener!!.onDisconnected()
            }
        }
    }

    /**
     * Starts an HTTP request to a server hosted by Google to determine if the Internet is
     * indeed accessible. This returns the result via the [ConnectivityCallback].
     */
    fun startConnectivityCheck() {
        // Each call creates a new task, and the field keeps only the most recent one, which is the
        // one unregister cancels.
        connectivityTask = ConnectivityCheckTask(connectivityListener)
        connectivityTask!!.execute()
    }

    /**
     * Unregisters the receiver from receiving connectivity changed actions.
     *
     * @param context the context
     */
    fun unregister(context: Context) {
        // unregisterReceiver throws IllegalArgumentException if this instance was never
        // registered.
        context.unregisterReceiver(this)
        // cancel any pending tasks
        if (connectivityTask != null) {
            connectivityTask!!.cancel(true)
        }
        // A running task keeps its own listener reference, so clearing this field affects only
        // checks started later.
        this.connectivityListener = null
    }

    /**
     * Callback interface to notify the application of the connectivity state.
     */
    interface ConnectivityCallback {
        fun onConnected()

        fun onDisconnected()
    }

    /**
     * Inner class implementation that runs an HTTP request on a background thread to determine if the Internet
     * is accessible or not. This helps in cases where the Android device is connected to a network, but the
     * Internet is not accessible.
     */
    private class ConnectivityCheckTask(private val listener: ConnectivityCallback?) : AsyncTask<Void, Void, Boolean>() {

        /**
         * This bounds only the connect phase, because no data is read afterwards.
         */
        private var timeoutMs: Int = 2000

        /**
         * Returns true once a connection opens, and false on any exception, including a timeout;
         * it never returns null.
         */
        override fun doInBackground(vararg voids: Void): Boolean? {
            var isOnline: Boolean? = null
            try {
                val url = URL(System.getProperty(CHECK_URL_PROPERTY) ?: "https://www.google.com")
                val connection = url.openConnection()
                connection.connectTimeout = this.timeoutMs
                connection.connect()

                isOnline = true
                Timber.tag(TAG).d("Able to connect to google.com")
            } catch (e: Exception) {
                e.printStackTrace()
                isOnline = false
            }

            return isOnline
        }

        override fun onPostExecute(isOnline: Boolean) {
            super.onPostExecute(isOnline)
            // A task cancelled by unregister must not report, even if its request already
            // finished.
            if (isCancelled) {
                return
            }

            if (isOnline) {
                if (this@ConnectivityCheckTask.listener != null) {
                    this@ConnectivityCheckTask.listener.onConnected()
                }
            } else {
                if (this@ConnectivityCheckTask.listener != null) {
                    this@ConnectivityCheckTask.listener.onDisconnected()
                }
            }
        }
    }
}
