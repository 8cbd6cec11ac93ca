/*
 * Gathers a product request through setters, then sends it as one feedback message and logs an
 * analytics event after the send succeeds. The departments list is read once from app settings at
 * construction. start either shows a no-department dialog or fills name and email from a stored
 * customer. submitFeedback needs email, userName and a valid selectedIndex to be set first. It
 * runs the send on the io scheduler, handles the result on the main thread and hands the
 * subscription to addDisposable.
 */
package app.feedback.presenter

import app.base.presenter.BasePresenter
import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.FeedbackUseCase
import app.analytics.session.error.AnalyticsException
import com.taltelin.orderahead.domain.models.Department
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class FeedbackPresenter @Inject constructor(
        view: RequestProductView,
        private val appSettings: AppSettingsDataSource,
        private val sendAnalyticsEventUseCase: AnalyticsUseCase,
        private val schedulerProvider: SchedulerProvider,
        private val sendFeedbackUseCase: FeedbackUseCase
) : BasePresenter<RequestProductView>(view) {
    private var userName: String? = null
    private var email: String? = null
    private var productName: String? = null
    private var productBrand: String? = null
    private var comment: String? = null
    /**
     * Stays -1 until setSelectedIndex is called; submitFeedback and sendFeedbackAnalytics index
     * departments with it, so it must be a valid position by then.
     */
    private var selectedIndex: Int = -1
    private var departments: List<Department>

    init {
        // Read once here, so later changes in app settings are not seen by this presenter.
        departments = appSettings.getDepartments()
    }

    fun setUserName(userName: String) {
        this.userName = userName
    }

    fun setEmail(email: String) {
        this.email = email
    }

    fun setProductName(productName: String) {
        this.productName = productName
    }

    fun setProductBrand(productBrand: String) {
        this.productBrand = productBrand
    }

    fun setComment(comment: String) {
        this.comment = comment
    }

    fun start() {
        if (departments.isEmpty()) {
            model.showNoDepartmentDialog()
        } else {
            // The customer name and email fields are shown only when isGuest returns true.
            model.setCustomerFieldsVisible(appSettings.isGuest())
            val customer = appSettings.getCustomer()
            // A stored customer prefills userName and email, which lets the non-null assertions in
            // submitFeedback pass without the user entering them.
            if (customer != null) {
                userName = customer.fullName
                email = customer.email
                model.showCustomer(customer)
            }
        }
    }

    // Shows the department names together with the current selection.
    fun onDepartmentClicked() {
        model.showDepartments(departments.map { it.name }, selectedIndex)
    }

    fun submitFeedback() {
        model.showLoading()
        // With comment null and, say, productName Milk, productBrand Acme and department Dairy,
        // the message is "Product Name: Milk, Product Brand: Acme, Department: Dairy", with no
        // comment part; a null product field prints as the text null.
        val message = if (comment != null)
            "Product Name: $productName, Product Brand: $productBrand, Department: ${departments[selectedIndex].name}, Additional Comment: ${comment}"
        else
            "Product Name: $productName, Product Brand: $productBrand, Department: ${departments[selectedIndex].name}"
        // email and userName must be non-null here or a NullPointerException is thrown after
        // showLoading. subscribeOn puts the send on io wherever it appears in the chain, and
        // observeOn moves the callbacks to the main thread.
        sendFeedbackUseCase.execute(FeedbackUseCase.FeedbackParams(email!!, userName!!, message))
                .observeOn(schedulerProvider.mainThread())
                .subscribeOn(schedulerProvider.io())
                .subscribe(object : CompletableObserver {
                    override fun onComplete() {
                        model.hideLoading()
                        // The analytics event goes out only on success, so a failed send logs
                        // nothing.
                        sendFeedbackAnalytics()
                        model.showSuccessDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Registers the subscription with the BasePresenter through addDisposable.
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        model.hideLoading()
                        // Errors that are not an AnalyticsException get nothing beyond
                        // hideLoading.
                        when (e) {
                            is AnalyticsException -> {
                                when (e.kind) {
                                    AnalyticsException.ErrorKind.UNEXPECTED -> {
                                        model.onError()
                                    }
                                    AnalyticsException.ErrorKind.REST_API -> {
                                        // A REST_API error with no error body shows no dialog,
                                        // only the hidden loading indicator.
                                        e.error?.let {
                                            model.showMessageDialog(it.message)
                                        }
                                    }
                                    else -> {
                                        model.onError()
                                    }
                                }
                            }
                        }
                    }
                })
    }

    fun setSelectedIndex(position: Int) {
        selectedIndex = position
    }

    private fun sendFeedbackAnalytics() {
        val map = HashMap<String, String>()
        // The store number is read from settings when the event is built, not when the presenter
        // is constructed.
        map["Store Number"] = appSettings.getStore().number.toString()
        // These assertions need userName, productName and productBrand to be set; otherwise
        // onComplete throws after the success path has already hidden loading.
        map["User Name"] = userName!!
        map["Product Name"] = productName!!
        map["Product Brand"] = productBrand!!
        map["Department Name"] = departments[selectedIndex].name
        // The comment key is added only when a comment was entered.
        comment?.let { map["Additional Comment"] = it }
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams(eventName = "Request Product Feedback", properties = map))
    }

}
