package app.store

interface LoadingListener {

  /**
   * visible tells whether the host shows its cart icon.
   */
  fun setCartVisible(visible: Boolean)
}
