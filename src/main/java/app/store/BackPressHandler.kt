/*
 * Contract for handling a back press, which reports its outcome as a Boolean.
 */
package app.store

interface BackPressHandler {
  fun handleBackPress(): Boolean
}
