package app.store

interface LoadingListener {

  /**
   * isLoading tells whether loading is now in progress.
   */
  fun onLoadingChanged(isLoading: Boolean)
}
