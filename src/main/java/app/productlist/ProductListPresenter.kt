/*
 * Drives the product list screen for one department. showDepartment fills the view's title,
 * banner, preparation time and open state, then loadProducts fetches the department's products and
 * fills the products and categories lists that the view's list and tabs are built from. The two
 * scroll methods convert positions between those lists, so they depend on a successful load. Taps
 * and empty or failed loads are reported through the analytics use case, and item taps are also
 * sent to the session tracker as a VIEW_ITEM event.
 */
package app.productlist

import app.analytics.session.error.AnalyticsException
import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.domain.scheduler.SchedulerProvider
import app.usecase.AnalyticsUseCase
import app.usecase.SearchProductsUseCase
import app.usecase.SessionAnalyticsTracker
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class ProductListPresenter @Inject constructor(private val view: ProductListView,
                                       private val appSettings: AppSettingsDataSource,
                                       private val productsUseCase: SearchProductsUseCase,
                                       private val sendMLAnalyticsEventUseCase: SessionAnalyticsTracker,
                                       private val sendAnalyticsEventUseCase: AnalyticsUseCase,
                                       private val schedulerProvider: SchedulerProvider
) : BasePresenter<ProductListView>(view) {
    /**
     * Set only by showDepartment; trackNoProductsFound and updateTitle read it, and reading it
     * before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var department: Department
    /**
     * Filled in onSuccess in the order the use case returned; its indices match the list passed to
     * showProducts, which scrollToCategory and scrollToProduct rely on.
     */
    private var products: ArrayList<Product> = ArrayList()
    private var categories: ArrayList<Category> = ArrayList()

    /**
     * The presenter's model is the view passed to the constructor, so every model call goes to
     * that view.
     */
    override fun getModel(): ProductListView {
        return view
    }

    /**
     * Sent when a load returns nothing and on every load error, so department must already be set.
     */
    private fun trackNoProductsFound() {
        val map = HashMap<String, String>().apply {
            put("Store Number", appSettings.getStore().number.toString())
            put("Department Name", department.name)
        }
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("No Products Found", map))
    }

    private fun trackRequestProductTapped() {
        val map = HashMap<String, String>()
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Tapped On Request Product", map))
    }


    fun onRequestProductClicked() {
        model.showRequestProductDialog()
        trackRequestProductTapped()
    }

    /**
     * Maps a product position to its category tab: i must be a valid index into products, and a
     * missing category yields tab -1. Example: with categories [Milk, Bread] and products[3] in
     * Bread, tab 1 is selected.
     */
    fun scrollToCategory(i: Int) {
        model.selectCategoryTab(categories.indexOfFirst { it.id == products[i].category.id })
    }

    fun showDepartment(department: Department) {
        this.department = department
        model.showTitle(department.name)
        department.bannerImage?.let {
            model.showBanner(it)
        }

        // show24HourAvailability runs when the let block yields null, which includes a null
        // preparation time.
        department.preparationTimeForSameDayPickup()?.let {
            model.showPreparationTime(it)
        } ?: model.show24HourAvailability()

        if (department.isOpen) {
            model.showDepartmentOpen()
        } else {
            model.showDepartmentClosed(department.getOpenTime(), department.getCloseTime())
        }

        loadProducts(department.id)
    }

    /**
     * Sends one tap to two trackers: a Select Item event whose map leaves out Department Name when
     * the product has no department, and a VIEW_ITEM session event carrying the product.
     */
    private fun trackSelectItem(product: Product) {
        val map = HashMap<String, String>().apply {
            product.department?.let {
                put("Department Name", it.name)
            }
            put("Store Number", appSettings.getStore().number.toString())
            put("Category Name", product.category.name)
            put("Item Name", product.name)
        }
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Select Item", map))


        val event = sendMLAnalyticsEventUseCase.createEvent("VIEW_ITEM")

        // A fresh ArrayList is assigned first, so the cast below holds and the event carries
        // exactly this one product.
        event.productList = ArrayList()

        (event.productList as ArrayList<MLAnalyticEvent.Product>).add(sendMLAnalyticsEventUseCase.toAnalyticsProduct(product))
        sendMLAnalyticsEventUseCase.execute(SessionAnalyticsTracker.EventWrapper(event))
    }

    /**
     * The reverse of scrollToCategory: scrolls to the first product in tab i's category, or to -1
     * if none matches. Example: products [Milk, Milk, Bread] and the Bread tab give position 2.
     */
    fun scrollToProduct(i: Int) {
        model.scrollToPosition(products.indexOfFirst { it.category.id == categories[i].id })
    }

    fun onProductClicked(product: Product) {
        trackSelectItem(product)
        model.showProductDetails(product)
    }


    /**
     * Puts the department name back only when hidden is false.
     */
    fun updateTitle(hidden: Boolean) {
        if (!hidden) {
            model.showTitle(department.name)
        }
    }

    private fun loadProducts(deptId: String) {
        // showLoading is called before the request starts. Both callbacks below then begin with
        // hideLoading.
        model.showLoading()
        // The request runs on the io scheduler and the callbacks run on the mainThread scheduler,
        // so every model call in them happens there.
        productsUseCase.execute(deptId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<List<Product>> {
                    override fun onSuccess(productList: List<Product>) {
                        model.hideLoading()
                        if (productList.isNotEmpty()) {
                            // groupBy keeps keys in first-appearance order, so products in
                            // categories A, B, A, C give tabs A, B, C.
                            categories.addAll(
                                    productList.groupBy {
                                        it.category
                                    }.keys)
                            this@ProductListPresenter.products.addAll(productList)
                            model.showCategories(categories)
                            model.showProducts(this@ProductListPresenter.products)
                        } else {
                            model.showNoProducts()
                            trackNoProductsFound()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // Every failure shows the empty state and is tracked as No Products Found;
                    // only an AnalyticsException gets further handling, by its kind.
                    override fun onError(e: Throwable) {
                        model.hideLoading()
                        trackNoProductsFound()
                        model.showNoProducts()
                        if (e is AnalyticsException) {
                            when (e.kind) {
                                AnalyticsException.ErrorKind.REST_API -> {
                                    // A REST_API error shows a dialog only when its message is not
                                    // null.
                                    e.message?.let {
                                        model.showMessageDialog(it)
                                    }
                                }

                                // A NETWORK error gets nothing beyond the empty state.
                                AnalyticsException.ErrorKind.NETWORK -> {
                                }
                                AnalyticsException.ErrorKind.UNEXPECTED -> {
                                    model.onError()
                                }
                                else -> model.onError()
                            }
                        }

                    }

                })
    }

    fun onViewCreated() {
    }


}
