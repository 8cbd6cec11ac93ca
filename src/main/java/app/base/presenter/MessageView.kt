package app.base.presenter

/**
 * Interface with the basic methods a View needs to display loading state, errors and
 * feedback to the user.
 */
interface MessageView {
    fun showLoading()

    fun hideLoading()

    fun onError()

    /**
     * title defaults to null, so callers can show a message without one.
     */
    fun showMessageDialog(message: String, title: String? = null)
}
