/*
 * Shows the saved store's details and its map. On view creation it hides the cart, sets the title,
 * builds its presenter with itself as the view, shows the store text right away and requests the
 * map asynchronously. The presenter places the pin only once onMapReady arrives. Clicks go to the
 * presenter, which calls back here to dial, open directions, open feedback or change store.
 */
package app.ui.storedetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ViewIds
import app.error.mapping.HomeDepartmentsFragment
import app.feedback.SendFeedbackFragment
import app.location.AppUtils
import app.store.BaseFragment
import app.store.LoadingListener
import app.store.holder.StoreDetailComponent
import app.store.holder.ViewWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

class StoreDetailFragment : BaseFragment(), OnMapReadyCallback, StoreDetailView {

    /**
     * The presenter is set synchronously in onViewCreated, but googleMap is set only when the map
     * callback fires, so showLocationOnMap must not run before onMapReady.
     */
    private lateinit var presenter: StoreDetailPresenter
    private lateinit var googleMap: GoogleMap

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cart is hidden only when the host activity implements LoadingListener;
        // onHiddenChanged repeats this whenever visibility changes.
        if (activity is LoadingListener) {
            (activity as LoadingListener).setCartVisible(false)
        }
        toolbar.setTitle(R.string.f_store_detail_title)
        // initPresenter must come before getMapAsync and the click listeners, because onMapReady
        // and every listener call into the presenter.
        initPresenter()
        (childFragmentManager.findFragmentById(R.id.f_store_detail_google_map) as SupportMapFragment).getMapAsync(this)
        setupClickListeners()
    }

    private fun setupMapTouchListener() {
        // Keeps the parent from intercepting and passes the touch on to the map container
        requireView().findViewById<Space>(ViewIds.f_store_detail_space)
            .setOnTouchListener { touchedView, event ->
                touchedView!!
                    .parent
                    .requestDisallowInterceptTouchEvent(true)
                // The listener reports the event as handled exactly when the map container
                // consumed it.
                return@setOnTouchListener requireView()
                    .findViewById<LinearLayout>(ViewIds.f_store_detail_ll_map_container)
                    .dispatchTouchEvent(event)
            }
    }

    override fun showStore(store: Store) {
        requireView().findViewById<TextView>(ViewIds.f_store_detail_tv_store_name).text =
            store.name
        requireView().findViewById<TextView>(ViewIds.f_store_detail_tv_phone_number).text =
            store.phone
        // Five values fill the address format in this order: address, city, state, zip code,
        // distance. The resource's placeholders must match that order.
        requireView().findViewById<TextView>(ViewIds.f_store_detail_tv_address).text =
            requireContext().getString(
                R.string.f_store_detail_tv_address,
                store.address,
                store.city,
                store.state,
                store.zipCode,
                store.distance
            )

        // The touch forwarding is attached on each showStore call; each new listener replaces the
        // previous one on the space.
        setupMapTouchListener()
    }

    override fun showLocationOnMap(latitude: Double, longitude: Double) {
        val location = LatLng(latitude, longitude)
        // The zoom level is fixed at 6, and moveCamera jumps there without animating.
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                location,
                6f
            )
        )
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        val markerOptions = MarkerOptions()
        markerOptions.position(location)
        markerOptions.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_selected)
        )
        // Each call adds another marker, and earlier ones stay on the map.
        googleMap.addMarker(markerOptions)
    }

    override fun callPhone(phoneNumber: String) {
        AppUtils.dialPhone(
            requireContext(),
            phoneNumber
        )
    }

    override fun openDirections(latitude: Double, longitude: Double) {
        AppUtils.openMap(
            requireContext(),
            latitude,
            longitude
        )
    }

    override fun onMapReady(gMap: GoogleMap) {
        // The map must be stored before the presenter is notified, because the presenter goes
        // straight back to showLocationOnMap, which reads googleMap.
        googleMap = gMap
        presenter.onMapReady()
    }

    override fun getLayoutResId(): Int {
        return R.layout.f_store_detail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 112 with RESULT_OK has an effect, and only inside a MainActivity: it
        // flags the departments screen to refresh and refreshes the cart icon. Any other code or
        // result is ignored.
        when (requestCode) {
            112 -> {
                when (resultCode) {
                    AppCompatActivity.RESULT_OK -> {
                        if (activity is MainActivity) {
                            HomeDepartmentsFragment.shouldRefresh = true
                            mainActivity.refreshCartIcon()
                        }
                    }
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The title is restored only when the fragment is shown again, while the cart is hidden on
        // both hide and show.
        if (!hidden) {
            toolbar.setTitle(R.string.f_store_detail_title)
        }
        if (activity is LoadingListener) {
            (activity as LoadingListener).setCartVisible(false)
        }
    }

    private fun initPresenter() {
        val component = StoreDetailComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build()
        this.presenter = component.getPresenter()
        // The store text is shown as soon as the presenter exists, before the map is ready.
        presenter.loadStore()
    }

    override fun onDestroyView() {
        // The presenter is torn down with the view rather than the fragment, which matches it
        // being rebuilt in every onViewCreated.
        presenter.onDestroy()
        super.onDestroyView()

    }

    private fun setupClickListeners() {
        requireView().findViewById<AppTextView>(ViewIds.f_store_detail_tv_send_feedback)
            .setOnClickListener {
                presenter.onFeedbackClick()
            }
        requireView().findViewById<AppButton>(ViewIds.f_store_detail_bt_change_store)
            .setOnClickListener {
                presenter.changeStore()
            }

        requireView().findViewById<AppTextView>(ViewIds.f_store_detail_tv_get_direction)
            .setOnClickListener {
                presenter.onDirectionsClick()
            }

        requireView().findViewById<AppTextView>(ViewIds.f_store_detail_tv_phone_number)
            .setOnClickListener {
                presenter.onPhoneClick()
            }
    }

    override fun changeStore() {
        baseActivity.showStoreSelection()
    }

    override fun openFeedback() {
        baseActivity.addFragment(SendFeedbackFragment())
    }

    /**
     * Creates the fragment with an empty arguments bundle, so no values are passed in.
     */
    companion object Factory {
        fun newInstance(): StoreDetailFragment {
            val args = Bundle()
            val fragment = StoreDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
