/*
 * Sign-in screen: it collects email and password, checks them with Saripaar, and passes valid
 * input to SignInPresenter. The presenter is built from a Dagger component that receives this
 * fragment as its view, and it calls back through the SignInView methods to finish, navigate or
 * open links. Sign-in runs only through the validator: both the sign-in button and the keyboard's
 * done action trigger validation, and only a successful check reaches the presenter. Field errors
 * are shown on the TextInputLayout around the first field that failed, and typing in a field
 * clears its error.
 */
package app.signin

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ViewIds
import app.store.BaseFragment
import app.ui.signin.di.DaggerSignInViewComponent
import app.ui.di.view.ViewModule
import app.location.EmailRule
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

class SignInFragment : BaseFragment(), SignInView {

    /**
     * Set in onViewCreated; the click listeners and onDestroyView rely on it already being built.
     */
    private lateinit var presenter: SignInPresenter

    /**
     * Saripaar reads these annotations from the fields, so they must point at the real views
     * before validate is called.
     */
    @NotEmpty(messageResId = R.string.f_sign_in_et_email_empty_error, sequence = 1, trim = true)
    @Order(1)
    private lateinit var etEmail: TextInputEditText

    @NotEmpty(messageResId = R.string.f_sign_in_et_password_empty_error, sequence = 1, trim = true)
    private lateinit var etPassword: TextInputEditText

    private lateinit var validator: Validator

    override fun getLayoutResId(): Int = R.layout.f_sign_in

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.visibility = View.GONE
        // Both fields must be assigned here, before the Validator is created and the listeners are
        // attached below.
        etEmail = requireView().findViewById(ViewIds.f_sign_in_et_email)
        etPassword = requireView().findViewById(ViewIds.f_sign_in_et_password)
        // The !! assumes the fragment is attached while its view is being created.
        requireView().findViewById<TextInputLayout>(ViewIds.f_sign_in_til_password).setPasswordVisibilityToggleDrawable(ContextCompat.getDrawable(context!!, R.drawable.drw_selector_password_toggle))
        requireView().findViewById<AppTextView>(ViewIds.f_sign_in_btn_guest).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)

        // The component receives this fragment as the SignInView, and start() runs as soon as the
        // presenter is built.
        presenter = DaggerSignInViewComponent
            .builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewModule(ViewModule(this))
            .build()
            .presenter()
            .apply { start() }

        validator = Validator(this)
        // The email-format rule is added at sequence 1, the same sequence as the empty checks on
        // the annotated fields.
        validator.put(etEmail, EmailRule(1, R.string.f_sign_in_et_email_invalid_error))

        // setupValidator and setupClickListeners both use the validator and presenter, so these
        // calls must come after both are assigned.
        setupValidator()
        setupClickListeners()
    }

    private fun setupValidator() {
        validator.setValidationListener(object : Validator.ValidationListener {
            override fun onValidationSucceeded() {

                presenter.onSignInClicked(
                    etEmail.text.toString(),
                    etPassword.text.toString()
                )
            }

            override fun onValidationFailed(validationErrors: MutableList<ValidationError>) {
                // Only the first error is shown. For example, if both fields are empty, only one
                // field gets its message.
                val firstError = validationErrors.first()
                val textInputEditText = firstError.view as TextInputEditText
                // The cast assumes the edit text's grandparent is its TextInputLayout; the text
                // watchers below rely on the same layout.
                val textInputLayout = textInputEditText.parent.parent as TextInputLayout
                textInputLayout.error = firstError.failedRules.first().getMessage(context)
            }
        })
    }

    private fun setupClickListeners() {

        requireView().findViewById<AppTextView>(ViewIds.f_sign_in_tv_forgot_password_que).setOnClickListener {
            presenter.onForgotPasswordClicked()
        }

        requireView().findViewById<AppButton>(ViewIds.f_sign_in_btn_sign_in).setOnClickListener {
            // Success is reported through the listener set in setupValidator, which then calls the
            // presenter.
            validator.validate()
        }

        requireView().findViewById<AppButton>(ViewIds.f_sign_in_btn_create_account).setOnClickListener {
            presenter.onCreateAccountClicked()
        }

        requireView().findViewById<AppTextView>(ViewIds.f_sign_in_btn_guest).setOnClickListener {
            presenter.onGuestClicked()
        }

        requireView().findViewById<TextInputEditText>(ViewIds.f_sign_in_et_password)
            .setOnEditorActionListener(
                TextView.OnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        validator.validate()
                        // Returning false still lets the keyboard run its default handling for the
                        // done action after validation starts.
                        return@OnEditorActionListener false
                    }

                    false
                })

        // Clearing the error on every change removes an old message as soon as the user edits the
        // field.
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (etEmail.parent.parent as TextInputLayout).error = null
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (etPassword.parent.parent as TextInputLayout).error = null
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun finishWithSuccess() {
        // The host activity receives RESULT_OK and closes; both calls are skipped if the fragment
        // is detached.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onDestroyView() {
        // The presenter is told to tear down before the base class tears down the view.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        // The toolbar is hidden again after the base call, so loading never shows it on this
        // screen.
        toolbar.visibility = View.GONE
    }

    override fun openCreateAccountLink() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.f_create_account_wv_link))
                )
            )
        } catch (exception: ActivityNotFoundException) {
            // If no app can handle the view intent, a message dialog is shown instead.
            showMessageDialog(getString(R.string.f_create_account_wv_link_error))
        }
    }

    override fun showForgotPasswordScreen() {
        // The forgot-password screen is added on top of this one through the host activity.
        baseActivity.addFragment(ForgotPasswordFragment.create())
    }
}
