/*
 * Password sign-in dialog that builds its SignInPresenter through Dagger and sends the outcome to
 * an optional SessionExpiredListener. The OK button and the keyboard Done action both run the
 * Saripaar validator. Only when etPassword passes its NotEmpty rule does the presenter try to sign
 * in. A validation error shows on the enclosing TextInputLayout and clears on the next edit.
 * Success calls onSignInSuccess, the guest choice calls onGuestSelected, and Cancel calls onCancel
 * and closes the dialog.
 */
package app.signin.password

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import app.ViewIds
import app.ui.dialog.BaseDialogFragment
import app.ui.dialog.signin.di.DaggerSignInComponent
import app.ui.dialog.signin.di.SignInModule
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty

class SignInWithPasswordFragment : BaseDialogFragment(), SignInView {
    private lateinit var validator: Validator
    private lateinit var presenter: SignInPresenter
    /**
     * Set through setSessionExpiredListener; while it is null, every listener call here is
     * skipped.
     */
    private var sessionExpiredListener: SessionExpiredListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.df_signin_with_password
    }

    /**
     * Validator(this) reads this annotation; trim makes a password of only spaces count as empty.
     */
    @NotEmpty(
            sequence = 1,
            trim = true,
            messageResId = R.string.d_signin_with_password_et_password_empty_error
    )
    /**
     * Assigned in onViewCreated before the validator and listeners are set up, since both use it.
     */
    private lateinit var etPassword: TextInputEditText

    private fun setupValidation() {
        validator.setValidationListener(object : Validator.ValidationListener {
            override fun onValidationFailed(validationErrors: MutableList<ValidationError>) {
                // Only the first failure is shown; with the one annotated field there is at most
                // one.
                val errors = validationErrors.first()
                val textInputEditText: TextInputEditText = errors.view as TextInputEditText
                // The cast requires etPassword to sit two levels below its TextInputLayout in the
                // layout.
                val textInputLayout: TextInputLayout = textInputEditText.parent.parent as TextInputLayout
                textInputLayout.error = errors.failedRules.first().getMessage(requireContext())
            }

            override fun onValidationSucceeded() {
                // The password is sent as typed; trim applies only to the empty check.
                presenter.signInWithPassword(etPassword.text.toString())
            }
        })
    }

    private fun setupListeners() {
        requireView().findViewById<AppTextView>(ViewIds.d_signin_with_password_tv_forgot_password)
                .setOnClickListener {
                    presenter.onForgotPassword()
                }

        requireView().findViewById<AppTextView>(ViewIds.d_signin_with_password_tv_guest).setOnClickListener {
            presenter.continueAsGuest()
        }

        requireView().findViewById<AppButton>(ViewIds.d_signin_with_password_btn_ok).setOnClickListener {
            // Runs the rules, and the listener set in setupValidation then either shows the error
            // or signs in.
            validator.validate()
        }

        requireView().findViewById<AppButton>(ViewIds.d_signin_with_password_btn_cancel).setOnClickListener {
            // The listener is told before the dialog closes.
            sessionExpiredListener?.onCancel()
            dismiss()
        }

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val textInputLayout: TextInputLayout = etPassword.parent.parent as TextInputLayout
                // Any edit clears a shown validation error.
                textInputLayout.error = null
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validator.validate()
            }
            // Returning false leaves the event unconsumed, so the default editor action still runs
            // after validation.
            false
        }
    }

    override fun navigateToGuestHome() {
        sessionExpiredListener?.onGuestSelected()
    }

    override fun openForgotPasswordPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        // The link comes from a string resource and opens in any activity that handles
        // ACTION_VIEW; startActivity throws if there is none.
        intent.data = Uri.parse(getString(R.string.forgot_password_url))
        startActivity(intent)
    }

    override fun navigateToHome() {
        sessionExpiredListener?.onSignInSuccess()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Found before the validator is created and the listeners are attached, because both refer
        // to it.
        etPassword = requireView().findViewById(ViewIds.d_signin_with_password_et_password)

        validator = Validator(this)

        // SignInModule gets this fragment as the SignInView that the presenter calls back.
        presenter = DaggerSignInComponent.builder()
                .appComponent(TaltelinApp.dataComponent)
                .signInModule(SignInModule(this))
                .build()
                .presenter()
        presenter.start()

        setupValidation()
        setupListeners()
    }

    fun setSessionExpiredListener(sessionExpiredListener: SessionExpiredListener) {
        this.sessionExpiredListener = sessionExpiredListener
    }

    override fun dismiss() {
        // Both the presenter's dismiss and the Cancel button's dismiss come here and close through
        // dismissDialog.
        dismissDialog()
    }

    /**
     * Callbacks to the code that showed the dialog; each one fires only when a listener is set.
     */
    interface SessionExpiredListener {
        fun onCancel()
        fun onSignInSuccess()
        fun onGuestSelected()
    }
}
