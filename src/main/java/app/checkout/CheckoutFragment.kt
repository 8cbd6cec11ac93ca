package app.checkout

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Switch

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ViewIds
import app.location.AppUtils
import app.location.EmailRule
import app.location.PhoneNumberRule
import app.store.BaseFragment
import app.store.LoadingListener
import app.checkout.CheckoutPresenter.CheckoutCart
import app.signin.password.SignInWithPasswordFragment

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order as SaripaarOrder

import java.io.Serializable

import org.joda.time.DateTime
import org.joda.time.LocalDate

import view.wrapper.CheckoutComponent
import view.wrapper.ViewRef

/**
 * Checkout screen: it collects contact details, lets the user pick a date and time slot per
 * department group, and hands the placed orders back to the calling activity.
 */
class CheckoutFragment : BaseFragment(), CheckoutView {


    private lateinit var presenter: CheckoutPresenter

    @NotEmpty(messageResId = R.string.f_checkout_validation_name, trim = true)
    @SaripaarOrder(1)
    private lateinit var etName: TextInputEditText

    /**
     * sequence 1 puts the empty check ahead of the phone format rule added in onViewCreated with
     * sequence 3.
     */
    @NotEmpty(messageResId = R.string.f_checkout_validation_phone, trim = true, sequence = 1)
    @SaripaarOrder(2)
    private lateinit var etPhone: TextInputEditText

    /**
     * sequence 1 puts the empty check ahead of the email format rule added in onViewCreated with
     * sequence 2.
     */
    @NotEmpty(messageResId = R.string.f_checkout_validation_email, trim = true, sequence = 1)
    @SaripaarOrder(3)
    private lateinit var etEmail: TextInputEditText

    private lateinit var validator: Validator
    private lateinit var timeSlotAdapter: TimeSlotAdapter
    private val cartAdapter = DepartmentAdapter()

    override fun getLayoutResId(): Int = R.layout.f_checkout

    override fun hideNotificationOptions() {
        requireView().findViewById<View>(ViewIds.f_checkout_view_divider1).visibility = View.GONE
        requireView().findViewById<AppTextView>(ViewIds.f_checkout_tv_notification).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.f_checkout_ll_text_notification).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.f_checkout_view_divider2).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.f_checkout_ll_email_notification).visibility = View.GONE

    }

    override fun openSignIn() {
        baseActivity.showSignInScreen()
    }

    override fun showDepartments(checkoutCarts: List<CheckoutCart>) {
        requireView().findViewById<RecyclerView>(ViewIds.r_checkout_rv_department_group).visibility = View.VISIBLE
        // The cast throws ClassCastException unless the presenter passes an actual ArrayList.
        cartAdapter.setItems(checkoutCarts as ArrayList<CheckoutCart>)
    }


    override fun hideSignIn() {
        requireView().findViewById<AppButton>(ViewIds.f_checkout_btn_sign_in).visibility = View.GONE
        requireView().findViewById<AppTextView>(ViewIds.f_checkout_tv_as_guest).visibility = View.GONE
    }

    override fun showOrders(orders: List<Order>) {
        // The "order_list" key is what the caller reads from the result. The list must be
        // serializable at runtime for the cast to succeed.
        val bundle = Bundle().apply { putSerializable("order_list", orders as Serializable) }
        with(Intent()) {
            putExtras(bundle)
            // The result has to be set before finish() so it reaches the caller.
            activity?.setResult(Activity.RESULT_OK, this)
        }
        activity?.finish()
    }

    override fun showCustomer(customer: Customer) {
        etName.setText(customer.fullName)
        etEmail.setText(customer.email)
        etPhone.setText(customer.mobileNumber)

        // PhoneNumberUtils.formatNumber(String, String) exists only from API 21. On older devices
        // the raw number set above stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            customer.mobileNumber?.let {
                etPhone.setText(PhoneNumberUtils.formatNumber(it, "US"))
            }
        }
        // Switches mirror the stored preferences. Their values are read back on submit in
        // onValidationSucceeded.
        requireView().findViewById<Switch>(ViewIds.f_checkout_switch_email).isChecked = customer.isOrderEmailNotificationEnabled
        requireView().findViewById<Switch>(ViewIds.f_checkout_switch_phone).isChecked = customer.isOrderSMSNotificationEnabled
    }

    override fun showTotal(total: Double) {
        requireView().findViewById<AppTextView>(ViewIds.f_checkout_tv_price).text = getString(R.string.f_cart_total, AppUtils.formatCurrency(total))
    }

    override fun refreshCheckoutCart(position: Int) {
        cartAdapter.notifyItemChanged(position)
    }

    override fun showPlaceOrderError(message: String) {
        AlertDialog.Builder(context).apply {
            setTitle(R.string.place_order_failed_alert_title)
            setMessage(message)
            // Not cancelable, so OK is the only way to close the alert.
            setCancelable(false)
            setPositiveButton(R.string.dialog_ok, DismissListener)
        }.show()
    }

    /**
     * A cart without its time slot cannot be ordered, so Place Order is disabled.
     */
    override fun disablePlaceOrder() {
        requireView().findViewById<AppButton>(ViewIds.f_checkout_tv_place_order).isEnabled = false
    }


    override fun enablePlaceOrder() {
        requireView().findViewById<AppButton>(ViewIds.f_checkout_tv_place_order).isEnabled = true
    }


    /**
     * The presenter is released before the view hierarchy goes away.
     */
    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    // The session expired: sign in again, go on as a guest, or cancel.
    override fun showSessionExpired() {
        val dialog = SignInWithPasswordFragment()
        dialog.isCancelable = false
        dialog.setSessionExpiredListener(object : SignInWithPasswordFragment.SessionExpiredListener {
            override fun onSignInSuccess() {
                presenter.loadSavedCustomer()
            }

            override fun onGuestSelected() {
                val intent = Intent()
                // The caller reads this flag to decide whether to show the home screen.
                intent.putExtra("is_show_Home", true)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }

            override fun onCancel() {
            }
        })
        dialog.show(parentFragmentManager, SignInWithPasswordFragment::class.java.simpleName)
    }

    override fun showStore(store: Store) {
        requireView().findViewById<AppTextView>(ViewIds.f_checkout_tv_store_name).text = store.name
        requireView().findViewById<AppTextView>(ViewIds.f_checkout_tv_distance).text = getString(R.string.f_checkout_tv_distance, store.distance)
        requireView().findViewById<AppTextView>(ViewIds.f_checkout_tv_store_address).text = store.address
        requireView().findViewById<AppTextView>(ViewIds.f_checkout_tv_store_rest_address).text = getString(R.string.f_checkout_tv_store_rest_address, store.city, store.state, store.zipCode)
    }

    override fun showTimeSlots(position: Int) {
        cartAdapter.notifyItemChanged(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 111 is the request code this screen listens for. The presenter learns whether that
        // activity returned RESULT_OK.
        if (requestCode == 111) {
            presenter.refreshCustomer(resultCode == Activity.RESULT_OK)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.setTitle(this@CheckoutFragment.getString(R.string.f_checkout_title))
        if (activity is LoadingListener) {
            (activity as LoadingListener).onLoadingChanged(false)
        }

        // These lookups must come before the Validator is built, because put() takes the view
        // instances.
        etName = requireView().findViewById(ViewIds.f_checkout_et_name)
        etPhone = requireView().findViewById(ViewIds.f_checkout_et_phone)
        etEmail = requireView().findViewById(ViewIds.f_checkout_et_email)

        validator = Validator(this).apply {
            put(etEmail, EmailRule(sequence = 2, message = R.string.f_checkout_validation_email_not_valid))
            put(etPhone, PhoneNumberRule(ruleId = 3, messageId = R.string.f_checkout_validation_incorrect_phone))
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<LinearLayout>(ViewIds.r_checkout_ll_contact_information).clipToOutline = true
        }

        requireView().findViewById<RecyclerView>(ViewIds.r_checkout_rv_department_group).apply {
            layoutManager = LinearLayoutManager(context)
            // The list scrolls with the outer NestedScrollView instead of on its own.
            isNestedScrollingEnabled = false//disable scroll
            adapter = cartAdapter
        }

        // The presenter must exist before the cart arguments and listeners below use it.
        // onResume() is called here at creation time.
        presenter = CheckoutComponent.builder()
                .dataComponent(TaltelinApp.dataComponent)
                .view(ViewRef(this))
                .build()
                .presenter()
                .apply {
                    onResume()
                }


        timeSlotAdapter = TimeSlotAdapter(context!!)

        // Without a "cart" argument the presenter receives no products. A missing "is_reorder"
        // reads as false.
        arguments?.apply {
            getSerializable("cart")?.let {
                presenter.setCartProducts(it as List<CartProduct>, getBoolean("is_reorder"))
            }
        }


        setupValidation()
        setupListeners()
    }

    private fun setupValidation() {
        validator.setValidationListener(object : Validator.ValidationListener {
            override fun onValidationSucceeded() {

                var emailNotified = requireView().findViewById<Switch>(ViewIds.f_checkout_switch_email).isChecked
                var phoneNotified = requireView().findViewById<Switch>(ViewIds.f_checkout_switch_phone).isChecked
                presenter.submitCustomerInfo(etName.text.toString(),
                        etEmail.text.toString(),
                        etPhone.text.toString(),
                        emailNotified,
                        phoneNotified)
            }

            override fun onValidationFailed(validationErrors: List<ValidationError>) {
                // Only the first error is shown. The input is expected to sit two parents below
                // its TextInputLayout, and the scroll moves to that layout's top.
                val errorView = validationErrors.first().view as TextInputEditText
                val textInputLayout = errorView.parent.parent as TextInputLayout
                textInputLayout.error = validationErrors.first().failedRules.first().getMessage(context)
                requireView().findViewById<NestedScrollView>(ViewIds.f_checkout_scroll).scrollTo(
                        0, textInputLayout.top
                )
            }
        })
    }

    private fun setupListeners() {
        requireView().findViewById<AppButton>(ViewIds.f_checkout_tv_place_order).setOnClickListener { validator.validate() }

        requireView().findViewById<AppButton>(ViewIds.f_checkout_btn_sign_in).setOnClickListener {
            presenter.onSignInClicked()
        }

        cartAdapter.listener = object : DepartmentAdapter.DepartmentListener {
            override fun onDateClick(checkoutCart: CheckoutCart) {
                presenter.selectDate(checkoutCart)
            }

            override fun onTimeClick(checkoutCart: CheckoutCart) {
                presenter.selectTime(checkoutCart)
            }
        }

        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any earlier validation error is cleared as soon as the user starts editing.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (etName.parent.parent as TextInputLayout).error = null
            }

        })


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The String constructor needs API 21. Older devices use the plain watcher below
            // without formatting.
            etPhone.addTextChangedListener(object : PhoneNumberFormattingTextWatcher("US") {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // super runs first so the formatter sees the change before the leading-digit
                    // check.
                    super.onTextChanged(s, start, before, count)
                    (etPhone.parent.parent as TextInputLayout).error = null

                    // Clear input that starts with 0 or 1
                    if (etPhone.text.toString().startsWith("0") || etPhone.text.toString().startsWith("1")) {
                        // Setting empty text re-enters onTextChanged with "", which passes the
                        // check, so this does not loop.
                        etPhone.setText("")
                    }
                }

            })
        } else {
            etPhone.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (etPhone.parent.parent as TextInputLayout).error = null

                    // Clear input that starts with 0 or 1
                    if (etPhone.text.toString().startsWith("0") || etPhone.text.toString().startsWith("1")) {
                        // Same leading 0 or 1 reset as the formatting branch, without number
                        // formatting.
                        etPhone.setText("")
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

            })
        }

        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (etEmail.parent.parent as TextInputLayout).error = null
            }

        })

    }

    override fun showTimePicker(checkoutCart: CheckoutCart) {
        val dateTimeSlot = checkoutCart.timeSlot!!
        timeSlotAdapter.setTimeSlots(dateTimeSlot.timeSlot)
        // indexOfFirst returns -1 when no slot is selected, so the dialog opens with nothing
        // checked.
        AlertDialog.Builder(context)
                .setTitle(R.string.r_checkout_department_group_pick_time_slot_title)
                .setSingleChoiceItems(timeSlotAdapter, dateTimeSlot.timeSlot.indexOfFirst { it.isSelected }) { di, i ->
                    dateTimeSlot.timeSlot.forEach { it.isSelected = false }
                    // All flags are cleared before one is set, so exactly one slot stays selected.
                    dateTimeSlot.timeSlot[i].isSelected = true
                    presenter.onCheckoutCartChanged(checkoutCart)
                    di.dismiss()
                }
                .show()

    }

    override fun showDatePicker(checkoutCart: CheckoutCart) {
        val dateTimeSlot = checkoutCart.timeSlot!!
        val date = dateTimeSlot.date
        val leadDays = checkoutCart.departmentGroup.leadDays
        val allowSameDay = checkoutCart.departmentGroup.allowSameDay
        // DatePicker months are 0-based and Joda months are 1-based. June is 6 in Joda and 5 in
        // the picker, hence -1 here and +1 in onDateSet.
        val datePickerDialog = DatePickerDialog(context!!, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(p0: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                dateTimeSlot.date = LocalDate(year, monthOfYear + 1, dayOfMonth)
                presenter.updateCheckoutCart(checkoutCart)
            }
        }, date.year, date.monthOfYear - 1, date.dayOfMonth)
        datePickerDialog.datePicker.apply {
            // Today is the earliest date when same-day pickup is allowed, otherwise tomorrow. With
            // leadDays = 3 the range ends three days from now.
            minDate = (if (allowSameDay) DateTime() else DateTime().plusDays(1)).millis
            // Blocking descendant focus keeps the picker's fields from taking typed input.
            descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
            maxDate = DateTime().plusDays(leadDays).millis
        }
        datePickerDialog.apply {
            show()
        }
    }

    /**
     * The keys written here must match those read in onViewCreated.
     */
    companion object Factory {
        fun newInstance(cartProducts: List<CartProduct>, reorder: Boolean): CheckoutFragment = CheckoutFragment().apply {
            arguments = Bundle().apply {
                putSerializable("cart", cartProducts as Serializable)
                putBoolean("is_reorder", reorder)
            }
        }
    }
}
