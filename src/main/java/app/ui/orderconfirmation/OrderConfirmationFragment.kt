/*
 * Shows an order confirmation dialog that lists the placed orders with the store's phone and
 * pickup address, and embeds a rating screen for the first order. Orders arrive as a serialized
 * list in the arguments. onViewCreated builds the presenter through the dependency component, and
 * the presenter pushes the store and then the orders back through the OrderConfirmationView
 * methods. Buttons forward to the presenter, which answers with dial, map or close calls; the
 * presenter is told to stop in onDestroyView before the views go.
 */
package app.ui.orderconfirmation

import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.location.AppUtils
import app.rating.ui.RatingFragment
import app.ui.dialog.BaseDialogFragment
import app.ui.orderrating.di.OrderConfirmationComponent
import app.ui.orderrating.di.ViewModule
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import java.io.Serializable
import java.util.ArrayList

/**
 *   Order Confirmation details screen Fragment.
 *   Show the order confirmation information.
 */
class OrderConfirmationFragment : BaseDialogFragment(), OrderConfirmationView {

    private lateinit var presenter: OrderConfirmationPresenter
    /**
     * Created with the fragment and reused across view recreations; it is filled only through
     * showOrders.
     */
    private val adapter = OrderDetailsAdapter()

    override fun getLayoutResId(): Int {
        return R.layout.df_order_confirmation
    }

    companion object Factory {
        fun newInstance(orders: List<Order>): OrderConfirmationFragment {
            val fragment = OrderConfirmationFragment()
            fragment.arguments = Bundle().apply {
                // The list must be Serializable at runtime or this cast throws, and showOrders
                // later also needs it to be an ArrayList.
                putSerializable("EXTRA_ORDER_DETAILS", orders as Serializable)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(ViewIds.df_order_confirmation_rv_orders_detail).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.df_order_confirmation_rv_orders_detail).addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(ViewIds.df_order_confirmation_rv_orders_detail).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.df_order_confirmation_rv_orders_detail).isNestedScrollingEnabled = false
        // Rebuilt on every view creation; it must exist before any click or permission result,
        // since both use it.
        presenter = OrderConfirmationComponent.builder()
                .appComponent(TaltelinApp.dataComponent)
                .viewModule(ViewModule(this))
                .build()
                .presenter()
        presenter.onViewLoaded()
        // The list must be non-empty, because the first order's sequence selects the rating
        // screen.
        val orders = arguments?.getSerializable("EXTRA_ORDER_DETAILS") as List<Order>
        showRatingFragment(orders[0].sequence)
        presenter.onOrdersLoaded(orders)
        setupClickListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1234 is handled; results for other codes are ignored here.
        when (requestCode) {
            1234 -> {
                try {
                    // When permission is granted, the call is retried through the presenter; only
                    // a missing-resource exception is caught.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, R.string.f_order_confirmation_phone_permissions_denied, Toast.LENGTH_LONG).show()
                    } else {
                        presenter.onCallClicked()
                    }
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun showStore(store: Store) {
        requireView().findViewById<AppButton>(ViewIds.df_order_confirmation_tv_phone_number).text = store.phone
        requireView().findViewById<AppTextView>(ViewIds.df_order_confirmation_tv_pickup_address).text = getString(
                R.string.f_order_confirmation_address_details,
                store.address,
                store.city,
                store.state,
                store.zipCode)
    }

    override fun close() {
        // Dismissing after state is saved throws an IllegalStateException, so presenter-driven
        // closes in that window are dropped instead.
        if (isStateSaved) return
        dismiss()
    }

    override fun callPhone(phone: String) {
        // context!! throws if the fragment is detached when the presenter calls back.
        AppUtils.dialPhone(context!!, phone)
    }

    override fun openDirections(latitude: Double, longitude: Double) {
        AppUtils.openMap(context!!, latitude, longitude)
    }

    override fun onDestroyView() {
        // The presenter is notified first, while the views still exist.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showOrders(orders: List<Order>) {
        // Requires an ArrayList; any other List implementation fails this cast.
        adapter.setItems(orders as ArrayList)
    }

    fun scrollToRating() {
        // Handler() binds to the calling thread's looper. After 400 ms the container's top,
        // measured at that moment, becomes the scroll target inside the ScrollView; the view must
        // still exist then, or requireView throws.
        Handler().postDelayed({
            val scrollView = requireView().findViewById<ScrollView>(ViewIds.df_order_confirmation_sv_order_details)
            val ratingContainer = requireView().findViewById<FrameLayout>(ViewIds.fl_rating_container)
            scrollView.smoothScrollTo(0, ratingContainer.top)
        }, 400)
    }

    //we show an instance of Rating Fragment within the order confirmation fragment.
    private fun showRatingFragment(orderSequence: Int) {
        // replace swaps out any RatingFragment already in the container, so the container holds
        // one instance for the given order sequence.
        val ft = childFragmentManager.beginTransaction()
        val ratingFragment = RatingFragment.newInstance(orderSequence)
        ft?.replace(R.id.fl_rating_container, ratingFragment)
        ft?.commit()


    }

    private fun setupClickListeners() {
        requireView().findViewById<AppButton>(ViewIds.df_order_confirmation_tv_phone_number).setOnClickListener {
            presenter.onCallClicked()
        }
        requireView().findViewById<AppButton>(ViewIds.df_order_confirmation_tv_get_direction).setOnClickListener {
            // Browse-more only closes this dialog, through the presenter.
            presenter.onGetDirectionsClicked()
        }
        requireView().findViewById<AppButton>(ViewIds.df_order_confirmation_tv_browse_more_items).setOnClickListener {
            presenter.onBrowseMoreClicked()
        }
        // Back calls dismiss() directly, skipping the isStateSaved check in close().
        requireView().findViewById<ImageView>(ViewIds.df_order_confirmation_iv_back).setOnClickListener {
            dismiss()
        }
    }

}
