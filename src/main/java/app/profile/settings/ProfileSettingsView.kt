/*
 * The contract the presenter drives: content updates, switching between the signed-in and
 * signed-out layouts, and navigation. Messaging methods come from MessageView.
 */
package app.profile.settings

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Store

interface ProfileSettingsView : MessageView {
    fun onSignedOut()

    fun showCustomer(customer: Customer)
    fun showStore(store: Store)

    fun openChangeStore()
    fun openFeedback()
    fun openSignIn()
    fun openCreateAccount()
    fun openAccountLink()

    fun showSignOutDialog()

    fun showSignedInState()
    fun showSignedOutState()
}
