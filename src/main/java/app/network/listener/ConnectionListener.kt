package app.network.listener

/**
 * Interface definition for a callback to be invoked when connectivity changes.
 */
interface ConnectionListener {

    /**
     * Called when the device is connected.
     */
    fun onConnected()

    /**
     * Called when the device is disconnected.
     */
    fun onDisconnected()
}
