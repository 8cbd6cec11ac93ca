/*
 * Shows the profile settings screen: either an account section or a signed-out section, plus the
 * customer's email, the chosen store and entries that lead to store selection, sign-in, account
 * creation, feedback, an external account page and sign-out. In onViewCreated the fragment builds
 * its presenter through a Dagger component, asks it for the profile state, then wires each click
 * to a presenter method. The presenter decides what happens and calls back through the
 * ProfileSettingsView methods, which either update views or open other screens. Results from the
 * sign-in and store screens return through onActivityResult and reach the presenter as booleans.
 */
package app.profile.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.store.BaseFragment
import app.store.LoadingListener
import app.error.mapping.HomeDepartmentsFragment
import app.feedback.SendFeedbackFragment
import app.shop.client.fragments.profile.di.DaggerProfileSettingsComponent
import app.rating.component.ViewWrapper
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.signin.SignInActivity
import com.taltelin.orderahead.activities.splash.SplashActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.f_profile_settings.*

class ProfileSettingsFragment : BaseFragment(), ProfileSettingsView {

    // Assigned only in onViewCreated; lateinit throws if it is read before that has run.
    private lateinit var presenter: ProfileSettingsPresenter

    // Called by the presenter after the session is cleared. Inside SplashActivity it simply steps
    // back; in any other host it opens the splash screen on its intro screen and then finishes the
    // current activity.
    override fun onSignedOut() {
        if (activity is SplashActivity) {
            baseActivity.onBackPressed()
        } else {
            // The intro screen is passed as the enum's int value under the key SCREEN.
            val extras = Bundle().apply {
                putInt("SCREEN", SplashActivity.Screen.INTRO_EXPERIENCE.value)
            }
            baseActivity.showSplashScreen(extras)
            // If the fragment is detached, activity is null and the finish step is skipped.
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        // The presenter is told to stop before the superclass tears down the view.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showCustomer(customer: Customer) {
        f_profile_settings_tv_email.text = customer.email
    }

    // Each store field goes to its own text view; restAddress gets a separate line from address.
    override fun showStore(store: Store) {
        f_profile_settings_tv_store_name.text = store.name
        f_profile_settings_tv_store_address.text = store.address
        f_profile_settings_tv_store_rest_address.text = store.restAddress
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK counts as success, so a cancelled screen passes false. Any other request
        // code is ignored.
        when (requestCode) {
            // sign in / create account result
            111 -> presenter.onSignInResult(resultCode == Activity.RESULT_OK)
            // store selection result
            112 -> {
                // The flag is set even when the store screen was cancelled, before the presenter
                // is told the result.
                HomeDepartmentsFragment.shouldRefresh = true
                presenter.onStoreResult(resultCode == Activity.RESULT_OK)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Under MainActivity the host toolbar carries the title, so the fragment's own title row
        // is hidden. Under any other host the row is shown instead.
        f_profile_settings_ll_title.visibility = if (activity is MainActivity) {
            toolbar.title = getString(R.string.f_profile_settings_title)
            View.GONE
        } else View.VISIBLE

        // Hosts that implement LoadingListener are told to hide the cart while this screen is up.
        if (activity is LoadingListener)
            (activity as LoadingListener).setCartVisible(false)

        // The component receives the app-wide data component and this fragment wrapped in
        // ViewWrapper, and returns the injected presenter.
        presenter = DaggerProfileSettingsComponent.builder()
                .appComponentProvider(TaltelinApp.dataComponent)
                .viewWrapper(ViewWrapper(this))
                .build()
                .getPresenter()
        // Initial state is drawn before the click listeners are attached.
        presenter.showProfileState()

        bindClickListeners()
    }

    // onViewCreated does not run again when a hidden fragment is shown, so the title and cart
    // setup is repeated here. It runs on both hide and show.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        f_profile_settings_ll_title.visibility = if (activity is MainActivity) {
            toolbar.title = getString(R.string.f_profile_settings_title)
            View.GONE
        } else View.VISIBLE

        if (activity is LoadingListener)
            (activity as LoadingListener).setCartVisible(false)
    }

    // The account and no-account groups are always toggled as a pair, so exactly one of them is
    // visible.
    override fun showSignedOutState() {
        f_profile_settings_gr_account.visibility = View.GONE
        f_profile_settings_gr_no_account.visibility = View.VISIBLE
    }

    override fun showSignedInState() {
        f_profile_settings_gr_account.visibility = View.VISIBLE
        f_profile_settings_gr_no_account.visibility = View.GONE
    }

    override fun openChangeStore() {
        baseActivity.showStoreSelection()
    }

    // Create-account and sign-in both open the sign-in screen and differ only in the SCREEN value.
    override fun openCreateAccount() {
        val extras = Bundle().apply {
            putInt("SCREEN", SignInActivity.Screen.CREATE_ACCOUNT.value)
        }
        baseActivity.showSignInScreen(extras)
    }

    override fun openSignIn() {
        val extras = Bundle().apply {
            putInt("SCREEN", SignInActivity.Screen.SIGN_IN.value)
        }
        baseActivity.showSignInScreen(extras)
    }

    override fun openFeedback() {
        baseActivity.addFragment(SendFeedbackFragment())
    }

    // The account URL comes from a string resource and is opened by whatever app handles
    // ACTION_VIEW for it.
    override fun openAccountLink() {
        Intent(Intent.ACTION_VIEW).run {
            data = Uri.parse(getString(R.string.app_account_link))
            startActivity(this)
        }
    }

    // Only the positive button signs out: the presenter clears the session and then calls
    // onSignedOut. Cancel only dismisses the dialog.
    override fun showSignOutDialog() {
        AlertDialog.Builder(requireContext()).apply {
            setMessage(R.string.f_profile_settings_sign_out_confirm_dialog_message)
            setTitle(R.string.f_profile_settings_sign_out_confirm_dialog_title)
            setPositiveButton(R.string.f_profile_settings_sign_out_confirm_dialog_btn_sign_out) { dialog, _ ->
                presenter.onSignOutConfirmed()
                dialog.dismiss()
            }
            setNegativeButton(R.string.f_profile_settings_sign_out_confirm_dialog_btn_cancel) { dialog, _ ->
                dialog.dismiss()
            }
        }.create().show()
    }

    // Every listener only forwards to the presenter, which answers through a view method. The
    // sign-out entry opens the confirmation dialog and does not sign out directly.
    private fun bindClickListeners() {
        f_profile_settings_tv_change_store.setOnClickListener { presenter.onChangeStoreClicked() }
        f_profile_settings_tv_send_feedback.setOnClickListener { presenter.onFeedbackClicked() }
        f_profile_settings_tv_sign_out.setOnClickListener { presenter.showSignOutDialog() }
        f_profile_settings_tv_account_link.setOnClickListener { presenter.openAccountLink() }

        //Not Signed in views
        f_profile_settings_btn_create_account.setOnClickListener { presenter.onCreateAccountClicked() }
        f_profile_settings_tv_sign_in.setOnClickListener { presenter.openSignIn() }

        // The back icon hands off to the host activity's back handling.
        f_profile_settings_iv_back.setOnClickListener { activity?.onBackPressed() }
    }

    override fun getLayoutResId(): Int = R.layout.f_profile_settings

    companion object {
        fun newInstance(): ProfileSettingsFragment = ProfileSettingsFragment()
    }
}
