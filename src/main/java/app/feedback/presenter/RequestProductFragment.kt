/*
 * Collects a product request (customer name and email, product name, brand, department, comment)
 * in a dialog and hands it to a presenter for submission. After the view exists, onActivityCreated
 * binds the annotated fields, builds the presenter through a component whose module receives this
 * fragment as its view, then sets up the validator and the listeners. Each text watcher clears its
 * field's error and, except for the department field, copies the text into the presenter, so the
 * presenter holds the form state while the department arrives as an index from a single-choice
 * dialog. Send or the keyboard's Done runs validation, and only success calls submitFeedback.
 * Every dismissal calls presenter.onDestroy.
 */
package app.feedback.presenter

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.ViewIds
import app.feedback.di.FeedbackModule
import app.feedback.di.RequestProductComponent
import app.location.EmailRule
import app.ui.dialog.BaseDialogFragment
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppEditText
import com.taltelin.orderahead.views.AppTextView
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

/**
 * As the RequestProductView, the fragment lets the presenter drive field visibility, prefill and
 * the dialogs through the override methods below.
 */
class RequestProductFragment : BaseDialogFragment(), RequestProductView {

    override fun getLayoutResId(): Int = R.layout.df_request_product

    private lateinit var presenter: FeedbackPresenter
    /**
     * Created in onActivityCreated, so validate must not run earlier; it combines the annotations
     * on the fields below with the email rule added there.
     */
    private lateinit var validator: Validator

    /**
     * Every required field uses NotEmpty with trim, so input such as "   " counts as empty. The
     * Order values rank the fields 1 to 5 in form order, and onValidationFailed shows only the
     * first error it receives.
     */
    @NotEmpty(messageResId = R.string.df_request_product_et_customer_name_empty_error, sequence = 1, trim = true)
    @Order(1)
    private lateinit var customerNameField: AppEditText

    @NotEmpty(messageResId = R.string.df_request_product_et_customer_email_empty_error, sequence = 1, trim = true)
    @Order(2)
    private lateinit var etCustomerEmail: AppEditText

    @NotEmpty(messageResId = R.string.df_request_product_et_product_name_empty_error, sequence = 1, trim = true)
    @Order(3)
    private lateinit var productNameField: AppEditText

    @NotEmpty(messageResId = R.string.df_request_product_et_product_brand_empty_error, sequence = 1, trim = true)
    @Order(4)
    private lateinit var productBrandField: AppEditText

    @NotEmpty(messageResId = R.string.df_request_product_et_department_name_empty_error, sequence = 1, trim = true)
    @Order(5)
    private lateinit var departmentField: AppEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These lateinit fields must be assigned before validation or any callback reads them, so
        // binding comes first in this method.
        customerNameField = requireView().findViewById(ViewIds.df_request_product_et_customer_name)
        etCustomerEmail = requireView().findViewById(ViewIds.df_request_product_et_customer_email)
        productNameField = requireView().findViewById(ViewIds.df_request_product_et_product_name)
        departmentField = requireView().findViewById(ViewIds.df_request_product_et_product_department)
        productBrandField = requireView().findViewById(ViewIds.df_request_product_et_product_brand)

        // FeedbackModule receives this fragment, so the presenter built from the component can
        // call the RequestProductView methods; the data component comes from TaltelinApp.
        val componentBuilder = RequestProductComponent.builder()
        componentBuilder.dataComponent(TaltelinApp.dataComponent)
        componentBuilder.feedbackModule(FeedbackModule(this))
        presenter = componentBuilder.build().presenter()

        validator = Validator(this)

        // Adds an email format check to the email field on top of its NotEmpty annotation, with
        // its own error text.
        validator.put(etCustomerEmail, EmailRule(2, R.string.df_request_product_et_customer_email_invalid_error))

        // Listeners are attached last because their callbacks use both the presenter and the
        // validator built above.
        setupValidator()
        setupListeners()
    }

    private fun setupValidator() {
        validator.setValidationListener(object : Validator.ValidationListener {

            // Shows the message of the first failed rule as an inline error on the first failing
            // field; every validated view is cast to AppEditText.
            override fun onValidationFailed(errors: List<ValidationError>) {
                val firstError = errors.first()
                (firstError.view as AppEditText).error = firstError.failedRules.first().getMessage(context)
            }

            override fun onValidationSucceeded() {
                // Submission goes through the presenter, which uses the values pushed in by the
                // text watchers rather than reading the views.
                presenter.submitFeedback()
            }
        })
    }

    private fun setupListeners() {
        // Send does not submit directly; it starts validation, and the listener from
        // setupValidator decides what happens.
        requireView().findViewById<AppButton>(ViewIds.df_request_product_btn_send_request).setOnClickListener { validator.validate() }

        requireView().findViewById<ImageView>(ViewIds.df_request_product_iv_back).setOnClickListener { this@RequestProductFragment.dismiss() }

        // The department is chosen by tapping this view and going through the presenter, not by
        // typing into the field.
        requireView().findViewById<View>(ViewIds.df_request_product_v_product_department).setOnClickListener { presenter.onDepartmentClicked() }

        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Clearing the error on every edit drops the validation message as soon as the user
            // changes the field; the new text is then stored in the presenter.
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_name).error = null
                presenter.setUserName(s.toString())
            }
        })

        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_email).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_email).error = null
                presenter.setEmail(s.toString())
            }
        })

        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_name).error = null
                presenter.setProductName(s.toString())
            }
        })

        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_brand).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_brand).error = null
                presenter.setProductBrand(s.toString())
            }
        })

        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_department).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // This watcher only clears the error; the presenter learns the department as an index
            // through setSelectedIndex in showDepartments.
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_department).error = null
            }
        })

        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_comment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_comment).error = null
                presenter.setComment(s.toString())
            }
        })
        // Done on the comment keyboard validates the form just like the send button. handled stays
        // false, so the action is not reported as consumed and the editor's default handling still
        // runs.
        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_comment)
                .setOnEditorActionListener { _, actionId, _ ->
                    var handled = false
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        validator.validate()
                    }
                    handled
                }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first display, so whatever start does repeats each
        // time the dialog returns to the foreground.
        presenter.start()
    }

    /**
     * The name and email labels and inputs are shown or hidden together; GONE also frees their
     * layout space.
     */
    override fun setCustomerFieldsVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<AppTextView>(ViewIds.df_request_product_tv_customer_name).visibility = View.VISIBLE
            requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_name).visibility = View.VISIBLE
            requireView().findViewById<AppTextView>(ViewIds.df_request_product_tv_customer_email).visibility = View.VISIBLE
            requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_email).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppTextView>(ViewIds.df_request_product_tv_customer_name).visibility = View.GONE
            requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_name).visibility = View.GONE
            requireView().findViewById<AppTextView>(ViewIds.df_request_product_tv_customer_email).visibility = View.GONE
            requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_email).visibility = View.GONE
        }
    }

    override fun showCustomer(customer: Customer) {
        // Once setupListeners has run, setText fires the name and email watchers, so these values
        // also reach the presenter through setUserName and setEmail.
        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_name).setText(customer.fullName)
        requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_customer_email).setText(customer.email)
    }

    override fun showDepartments(departments: List<String>, selectedIndex: Int) {
        // context!! throws if the fragment is no longer attached; each department is drawn as a
        // single-choice row.
        val itemsListAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_list_item_single_choice,
                departments)

        val dialogBuilder = AlertDialog.Builder(context)
        // selectedIndex marks the current choice, and -1 leaves none checked. A tap writes the
        // department name into the field, whose watcher clears its error, passes the index to the
        // presenter, then closes the chooser.
        dialogBuilder
                .setSingleChoiceItems(itemsListAdapter, selectedIndex
                ) { dialog, which ->
                    requireView().findViewById<AppEditText>(ViewIds.df_request_product_et_product_department).setText(departments[which])
                    presenter.setSelectedIndex(which)
                    dialog.dismiss()
                }.show()
    }

    override fun showSuccessDialog() {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(getString(R.string.df_request_product_sent_success_title))
        // Not cancelable, so OK is the only way out; it dismisses the whole fragment, which in
        // turn releases the presenter in onDismiss.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(R.string.ok) { _, _ -> this@RequestProductFragment.dismiss() }.setMessage(getString(R.string.df_request_product_sent_success_message)).create().show()
    }

    override fun showNoDepartmentDialog() {
        val dialogBuilder = AlertDialog.Builder(context)
        // Same pattern: with no departments the form closes as soon as the user acknowledges the
        // message.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(R.string.ok) { _, _ -> this@RequestProductFragment.dismiss() }.setMessage(getString(R.string.df_request_product_no_department_message)).create().show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The presenter is released before the base dismiss handling, on every path including the
        // back arrow and both OK buttons.
        presenter.onDestroy()
        super.onDismiss(dialog)
    }

    companion object {

        fun newInstance(): RequestProductFragment {
            // Arguments are an empty Bundle; nothing in the fragment reads from them.
            val productFragment = RequestProductFragment()
            val args = Bundle()
            productFragment.arguments = args
            return productFragment
        }
    }
}
