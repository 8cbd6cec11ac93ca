/*
 * Runs a store picker screen that shows stores both as a list and as map markers, lets the user
 * search by typed address, by current location or by panning the map, and confirms one store. The
 * fragment is a passive view: onViewCreated builds the presenter through a dependency component,
 * then forwards user input, FusedLocationManager callbacks and dialog results to it, and the
 * presenter calls back into the StoreSelectionView methods to change the screen. viewMode records
 * whether the list or one store's detail is showing, and it gates back handling, map-move searches
 * and scroll-end paging. The map sits behind a transparent header inside a nested scroll view.
 * Touches on that header are re-dispatched to the map, and the layout helpers size the list, the
 * bottom padding and the map so content can scroll up over it.
 */
package app.store.selection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.location.AppUtils
import app.location.FusedLocationManager
import app.store.BackPressHandler
import app.store.BaseFragment
import app.store.ItemClickListener
import app.ui.view.holder.StoreSelectionComponent
import app.ui.view.holder.ViewHolder
import app.ui.dialog.GpsEnableDialogFragment
import app.ui.dialog.LocationEnableDialogFragment
import app.ui.dialog.LocationPermissionDeniedDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.f_store_selection.*

class StoreSelectionFragment : BaseFragment(), StoreSelectionView, OnMapReadyCallback, FusedLocationManager.FusedLocationCallback, BackPressHandler {
    // Assigned in onViewCreated. Any presenter call that runs before that, including from
    // onActivityResult or a map callback, throws UninitializedPropertyAccessException.
    private lateinit var presenter: StoreSelectionPresenter
    private lateinit var googleLocationServiceUtil: FusedLocationManager
    private lateinit var supportMapFragment: SupportMapFragment
    private lateinit var locationSettingsDialog: GpsEnableDialogFragment
    private lateinit var permissionDeniedDialog: LocationPermissionDeniedDialog
    private lateinit var translucentDialog: LocationEnableDialogFragment
    // One instance serves as both the camera move-started and the camera idle listener, so its
    // gesture flag spans a whole pan.
    private lateinit var mapListener: CameraListener

    private var googleMap: GoogleMap? = null
    // Holds every marker added by showStoresOnMap and is emptied only when that method resets.
    // highlightStoreOnMap walks this list to swap icons.
    private val markers = ArrayList<Marker>()
    // Screen x and y of the map container, filled once after its first layout. It stays 0,0 until
    // then, so earlier forwarded touches go untranslated.
    private val mapLocation = IntArray(2)
    private val storeAdapter = StoreAdapter()
    private val departmentAdapter = DepartmentAdapter()
    private var viewMode = ViewMode.STORE_LIST
    // Kept in a field so onDestroyView can remove the same instance it registered.
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    // The dialogs are built once per fragment instance. Only permissionDeniedDialog is replaced
    // later, in onPermissionRationale.
    init {
        mapListener = CameraListener()

        locationSettingsDialog = GpsEnableDialogFragment.newInstance()

        permissionDeniedDialog = LocationPermissionDeniedDialog.newInstance(false)

        translucentDialog = LocationEnableDialogFragment.newInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each of the three dialogs reports back through setTargetFragment with its own request
        // code. Any other code, such as a settings resolution started by the location manager, is
        // handed back to googleLocationServiceUtil.
        when (requestCode) {
            REQUEST_CODE_ACCESS_LOCATION -> if (resultCode == Activity.RESULT_OK) {
                presenter.onLocationEnableAccepted()
            } else {
                presenter.onLocationDeclined()
            }
            REQUEST_CODE_TURN_ON_GPS -> if (resultCode == Activity.RESULT_OK) {
                presenter.onGpsEnableAccepted()
            } else {
                presenter.onGpsEnableDeclined()
            }
            REQUEST_CODE_PERMISSION_RATIONALE -> if (resultCode == Activity.RESULT_OK) {
                presenter.onPermissionRationaleAccepted()
            } else {
                presenter.onLocationDeclined()
            }
            else -> googleLocationServiceUtil.onActivityResult(activity!!, requestCode, resultCode)
        }
    }

    override fun onRequestPermissionsResult(permsRequestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults)
        // Grant results are forwarded whatever the request code, so the location manager decides
        // what they mean.
        googleLocationServiceUtil.onRequestPermissionsResult(activity!!, grantResults)
    }

    // The location manager and both lists are set up before presenter.onViewCreated, so view
    // methods that the presenter calls during that step can already use them. Listeners are
    // attached last.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        googleLocationServiceUtil = FusedLocationManager()
        googleLocationServiceUtil.setListener(this)

        f_store_selection_rv_store.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off, so the outer scroll view does all the scrolling.
        // showStoreListViews instead gives the list a fixed height large enough for all rows.
        f_store_selection_rv_store.isNestedScrollingEnabled = false
        f_store_selection_rv_store.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        f_store_selection_rv_store.adapter = storeAdapter
        f_store_selection_rv_store.stateListAnimator = null

        f_store_selection_rv_dept_list.layoutManager = LinearLayoutManager(context)
        f_store_selection_rv_dept_list.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        f_store_selection_rv_dept_list.isNestedScrollingEnabled = false
        f_store_selection_rv_dept_list.adapter = departmentAdapter

        supportMapFragment = childFragmentManager.findFragmentById(R.id.f_store_selection_google_map) as SupportMapFragment
        // The map arrives asynchronously in onMapReady. Until then googleMap is null and every map
        // call in this class is skipped.
        supportMapFragment.getMapAsync(this)

        val storeSelectionComponent = StoreSelectionComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewHolder(ViewHolder(this))
            .build()

        presenter = storeSelectionComponent.presenter()
        presenter.onViewCreated()

        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroyView() {
        // Detaches the fragment from location callbacks so that no later fix reaches a view that
        // is gone.
        googleLocationServiceUtil.clearListener()
        // The scroll listener sits on the window's observer, which outlives this view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun checkLocationPermission() {
        // Asks the location manager whether permission is held and passes only the boolean on to
        // the presenter.
        presenter.onPermissionChecked(googleLocationServiceUtil.hasPermission(activity!!))
    }

    override fun finishWithResult(storeSaved: Boolean) {
        // The calling activity receives RESULT_OK and this screen closes.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun getLayoutResId(): Int {
        return R.layout.f_store_selection
    }

    override fun clearSearchText() {
        f_store_search_tv_search.text?.clear()
    }

    override fun markCurrentLocationSelected() {
        v_store_selection_iv_current_location.isSelected = true
    }

    // Empties the list and removes everything from the map, then switches to the tall,
    // percentage-based map layout and the list-mode views.
    override fun showNoStores() {
        storeAdapter.setItems(ArrayList())
        f_store_selection_ll_no_location.visibility = View.GONE
        googleMap?.clear()
        layoutMapScreenPercent()
        showStoreListViews()
    }

    override fun showNoDepartments() {
        // The search container is made INVISIBLE rather than GONE, so it still takes up its space
        // in the layout.
        f_store_selection_rv_dept_list.visibility = View.GONE
        f_store_selection_ll_search_container.visibility = View.INVISIBLE
    }

    /**
     * Dials the given store phone number.
     */
    override fun callStore(phoneNumber: String) {
        AppUtils.dialPhone(context!!, phoneNumber)
    }

    override fun resolveLocationSettings() {
        googleLocationServiceUtil.resolveSettings(activity!!)
    }

    override fun showGpsEnableDialog() {
        locationSettingsDialog.isCancelable = false
        // The answer comes back through onActivityResult under REQUEST_CODE_TURN_ON_GPS. Since the
        // dialog is not cancelable, the user must choose.
        locationSettingsDialog.setTargetFragment(this, REQUEST_CODE_TURN_ON_GPS)
        locationSettingsDialog.show(fragmentManager!!, GpsEnableDialogFragment::class.java.simpleName)
    }

    override fun openAppSettings() {
        // Opens the system app-details screen for the package named here in a new task, so the
        // user can grant the permission there.
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", "com.taltelin.orderahead.owen", null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun showLocationEnableDialog() {
        // Uses a translucent theme and is not cancelable. The result arrives under
        // REQUEST_CODE_ACCESS_LOCATION.
        translucentDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Translucent)
        translucentDialog.isCancelable = false
        translucentDialog.setTargetFragment(this, REQUEST_CODE_ACCESS_LOCATION)
        translucentDialog.show(fragmentManager!!, "")
    }

    override fun onLocationSettingsSuccess() {
        presenter.onLocationSettingsSuccess()
    }

    override fun onLocationError() {
        presenter.onLocationError()
    }

    override fun onResolutionRequired() {
        presenter.onResolutionRequired()
    }

    override fun onPermissionRationale() {
        // A new dialog is built on every call rather than reusing the instance from init. Its
        // result arrives under REQUEST_CODE_PERMISSION_RATIONALE.
        permissionDeniedDialog = LocationPermissionDeniedDialog.newInstance(false)
        permissionDeniedDialog.isCancelable = false
        permissionDeniedDialog.setTargetFragment(this, REQUEST_CODE_PERMISSION_RATIONALE)
        permissionDeniedDialog.show(fragmentManager!!, LocationPermissionDeniedDialog::class.java.simpleName)
    }

    override fun onLocation(location: Location) {
        // Every fix the location manager delivers starts a fresh search at that position.
        presenter.searchByLocation(location.latitude, location.longitude)
    }

    override fun requestLocationUpdates() {
        googleLocationServiceUtil.requestLocationUpdates(activity!!)
    }

    override fun showNoLocation() {
        storeAdapter.clearItems()
        f_store_selection_ll_no_location.visibility = View.VISIBLE
        layoutMapScreenPercent()
        showStoreListViews()
    }

    override fun appendStores(storeList: List<Store>) {
        // New rows are added to the existing ones. The height goes back to WRAP_CONTENT because
        // showStoreListViews pinned it to a measured value, which would otherwise hide the
        // appended rows.
        storeAdapter.addItems(storeList.map { StoreAdapter.StoreItem(it) }.toMutableList())
        val params = f_store_selection_rv_store.layoutParams
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        f_store_selection_rv_store.layoutParams = params
    }

    override fun handleBackPress(): Boolean {
        // In list mode it returns true. In detail mode it restores the list title, tells the
        // presenter, and returns false. viewMode itself is not changed here; it returns to
        // STORE_LIST only when showStores runs.
        return when (viewMode) {
            ViewMode.STORE_LIST -> true
            ViewMode.STORE_DETAIL -> {
                setChooseStoreTitle()
                presenter.onBackPressed(viewMode)
                false
            }
        }
    }

    override fun showSelectedStore(store: Store) {
        // Switches to detail mode. It scrolls to the top, hides the list, the no-location view,
        // the padding and both current-location buttons, and fills the detail view with the store.
        viewMode = ViewMode.STORE_DETAIL
        f_store_selection_scroll_view.scrollTo(0, 0)
        f_store_selection_ll_no_location.visibility = View.GONE
        f_store_selection_rv_store.visibility = View.GONE
        f_store_selection_rl_store_detail.visibility = View.VISIBLE
        f_store_selection_v_padding.visibility = View.GONE

        f_store_selection_ll_search_container.setBackgroundColor(Color.TRANSPARENT)
        setConfirmStoreTitle()

        v_store_selection_iv_current_location.visibility = View.GONE
        v_store_header_iv_current_location.visibility = View.GONE
        f_store_selection_rl_store_detail.setStoreDetail(store)

        f_store_selection_rv_store.requestLayout()
        f_store_selection_rl_store_detail.requestLayout()
        f_store_selection_v_padding.requestLayout()
        f_store_selection_scroll_view.requestLayout()

        // The detail view has a different height from the list, so the bottom padding is computed
        // again after the next layout.
        adjustScrollPadding()
    }

    override fun showStores(storeList: List<Store>) {
        // Replaces all rows and returns to list mode with the fixed-height map layout. The
        // department list is hidden as well.
        viewMode = ViewMode.STORE_LIST
        storeAdapter.setItems(storeList.map { StoreAdapter.StoreItem(it) }.toMutableList())
        layoutMapFixedHeight()
        f_store_selection_ll_no_location.visibility = View.GONE
        f_store_selection_rv_dept_list.visibility = View.GONE
        showStoreListViews()
    }

    override fun showDepartments(departments: List<Department>) {
        f_store_selection_rv_dept_list.visibility = View.VISIBLE
        f_store_selection_ll_search_container.visibility = View.GONE
        // The runtime list must be an ArrayList, or this cast throws ClassCastException.
        departmentAdapter.setItems(departments as ArrayList<Department>)
    }

    override fun highlightStoreOnMap(store: Store) {
        googleMap?.let {
            val selectedStore = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_selected)
            val defaultStore = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_store)

            // Icons are matched by marker title against the store name. Every marker with an equal
            // name gets the selected pin, and all others get the default pin.
            markers.forEach { marker -> marker.setIcon(if (marker.title == store.name) selectedStore else defaultStore) }

            // Zooms to 11, closer than the zoom of 7 used when markers are reset.
            it.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(store.latitude, store.longitude), 11f))
        }
    }

    override fun showCartWarning() {
        with(AlertDialog.Builder(context!!)) {
            setTitle(getString(R.string.f_store_select_clear_cart_title))
            // Only the positive button tells the presenter to clear the cart. Cancel only
            // dismisses the dialog.
            setPositiveButton(R.string.ok, { dialog, _ ->
                presenter.onClearCartConfirmed()
                dialog.dismiss()
            })
            setNegativeButton(R.string.dialog_cancel, { dialog, _ -> dialog.dismiss() })
            setMessage(getString(R.string.f_store_select_clear_cart_message))
            create().show()
        }
    }

    override fun hideLoadMore() {
        // Assigning the layout params back to the view triggers a new layout, so the list can
        // shrink or grow around the hidden or shown load-more row.
        storeAdapter.setLoadMoreVisible(false)
        f_store_selection_rv_store.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        f_store_selection_rv_store.layoutParams = f_store_selection_rv_store.layoutParams
    }

    override fun showLoadMore() {
        storeAdapter.setLoadMoreVisible(true)
        f_store_selection_rv_store.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        f_store_selection_rv_store.layoutParams = f_store_selection_rv_store.layoutParams
    }

    override fun setChooseStoreTitle() {
        toolbar.setTitle(getString(R.string.f_store_selector_choose_a_store))
    }

    // googleMap is assigned only after presenter.onMapReady(). Any map call reached synchronously
    // from it therefore sees null and is skipped by the null checks. The presenter must already
    // exist here, which onViewCreated ensures before this callback can be used.
    override fun onMapReady(googleMap: GoogleMap) {
        presenter.onMapReady()
        this.googleMap = googleMap
        MapsInitializer.initialize(context)
        googleMap.moveCamera(CameraUpdateFactory
            .newLatLngZoom(LatLng(36.8794516, -80.6529625), 7f))
        //set normal g_map
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        googleMap.setOnCameraMoveStartedListener(mapListener)
        googleMap.setOnCameraIdleListener(mapListener)
    }

    override fun askLocationPermission(skipRationale: Boolean) {
        // With skipRationale the permission is requested directly. Otherwise the manager first
        // checks, and it may report back through onPermissionRationale.
        if (skipRationale) {
            googleLocationServiceUtil.requestPermission(activity!!)
        } else {
            googleLocationServiceUtil.checkPermissionAndRequest(activity!!)
        }
    }

    // When shouldReset is false, the new markers are added to those already on the map and the
    // camera stays where it is. The list must hold at least one store, because first() throws on
    // an empty list.
    override fun showStoresOnMap(storeList: List<Store>, selectedStore: Store?, shouldReset: Boolean) {
        googleMap?.let { map ->
            if (shouldReset) {
                map.clear()
                markers.clear()
            }
            val selectedStoreMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_selected)
            val defaultStore = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_store)
            val firstStore = storeList.first()
            // The camera target defaults to the first store and moves to the selected store if
            // that store appears in the list (compared with equals). Example: with stores A, B, C
            // and B selected, a reset centres on B at zoom 7.
            var latlng = LatLng(firstStore.latitude, firstStore.longitude)
            storeList.forEach { store ->
                val storeLatLng = LatLng(store.latitude, store.longitude)
                val mapOption = MarkerOptions()
                mapOption.title(store.name)
                mapOption.position(storeLatLng)
                mapOption.zIndex(0f)
                mapOption.visible(true)

                val marker = map.addMarker(mapOption)

                if (selectedStore != null && store == selectedStore) {
                    marker.setIcon(selectedStoreMarker)
                    latlng = LatLng(store.latitude, store.longitude)
                } else {
                    marker.setIcon(defaultStore)
                }

                // The Store is kept on the marker so the click listener can hand it back to the
                // presenter.
                marker.tag = store
                markers.add(marker)

            }
            if (shouldReset) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 7f))
            }
            // Each call replaces the previous click listener. Returning false keeps the map's
            // default marker behaviour of centring on the marker and opening its info window.
            map.setOnMarkerClickListener { marker ->
                presenter.selectStore(marker.tag as Store)
                return@setOnMarkerClickListener false
            }
        }
    }

    // Brings back the list-mode views and then sizes the list. The padding is zeroed first so that
    // leftover padding from detail mode does not count, and adjustScrollPadding recomputes it
    // after layout.
    private fun showStoreListViews() {
        v_store_selection_iv_current_location.visibility = View.VISIBLE
        v_store_header_iv_current_location.visibility = View.VISIBLE
        r_store_search_iv_action_button.visibility = View.VISIBLE
        f_store_selection_ll_search_container.visibility = View.VISIBLE
        f_store_selection_rv_store.visibility = View.VISIBLE
        f_store_selection_rl_store_detail.visibility = View.GONE
        f_store_selection_v_padding.visibility = View.VISIBLE

        f_store_selection_rv_store.requestLayout()
        f_store_selection_rl_store_detail.requestLayout()
        f_store_selection_v_padding.requestLayout()

        setViewHeight(0, f_store_selection_v_padding, f_store_selection_scroll_view)

        // Measuring with the content width and an UNSPECIFIED height makes the RecyclerView report
        // the full height of all its rows. That value is then set as its fixed height inside the
        // scroll view.
        f_store_selection_rv_store.measure(View.MeasureSpec.makeMeasureSpec(f_store_search_ll_scroll_view_child_content.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val height = f_store_selection_rv_store.measuredHeight

        setViewHeight(height, f_store_selection_rv_store, f_store_selection_scroll_view)

        adjustScrollPadding()

        f_store_selection_scroll_view.scrollTo(0, 0)

        f_store_search_ll_iv_store_header.setBackgroundResource(R.drawable.drw_store_list_bg)

        r_store_search_iv_action_button.visibility = View.VISIBLE
        f_store_selection_search_hint.visibility = View.INVISIBLE
        f_store_selection_ll_search_container.setBackgroundColor(Color.TRANSPARENT)
    }

    // Sets a fixed pixel height and asks both the view and the scroll view to lay out again.
    private fun setViewHeight(height: Int, view: View, scrollView: NestedScrollView) {
        view.layoutParams.height = height
        view.requestLayout()
        scrollView.requestLayout()
    }

    private fun layoutMapScreenPercent() {
        val transparentView = f_store_search_rl_header_transparent_view

        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)

        val displayHeight = displayMetrics.heightPixels
        // Integer percentages of the screen height. Example: with a height of 2000 px,
        // emptySpaceHeight is 940, so the header becomes 1060 px. mapViewHeight is 600, so the map
        // becomes 1400 px.
        val emptySpaceHeight = displayHeight * 47 / 100
        val mapViewHeight = displayHeight * 30 / 100

        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight - emptySpaceHeight)

        transparentView.layoutParams = params

        // The map fragment's view must exist by now. The !! throws if it is called before the map
        // fragment has created its view.
        val style = supportMapFragment.view!!.layoutParams
        style.height = displayHeight - mapViewHeight
        supportMapFragment.view!!.layoutParams = style
    }

    private fun layoutMapFixedHeight() {
        val transparentView = f_store_search_rl_header_transparent_view

        // getDimension returns pixels as a float, and toInt() drops the fraction.
        val transparentViewHeight = context!!.resources.getDimension(R.dimen.header_store_height).toInt()

        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, transparentViewHeight)

        transparentView.layoutParams = params

        val style = supportMapFragment.view!!.layoutParams
        style.height = context!!.resources.getDimension(R.dimen.map_height).toInt()
        supportMapFragment.view!!.layoutParams = style
    }

    // Adds a one-shot layout listener. After the next layout pass it sizes the bottom padding so
    // the content is always tall enough to scroll the header up over the map.
    private fun adjustScrollPadding() {
        f_store_selection_scroll_view.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so the padding is computed only once per
                    // call. Otherwise its own setViewHeight would set off more layouts and calls.
                    f_store_selection_scroll_view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val scrollViewRect = Rect()
                    f_store_selection_scroll_view.getHitRect(scrollViewRect)

                    val scrollViewHeight = scrollViewRect.height()
                    val scrollViewChildHeight = f_store_search_ll_scroll_view_child_content.height
                    val emptySpaceHeight = scrollViewHeight + f_store_search_rl_header_transparent_view.height
                    if (scrollViewChildHeight < emptySpaceHeight) {
                        // Example: scroll view 1200, transparent header 400, content 1000 and
                        // store header 100 give 1600 - 1000 + 100 = 700 px of padding. If the
                        // content is 1600 or taller, the padding is 0.
                        val padding = emptySpaceHeight - scrollViewChildHeight + f_store_search_ll_iv_store_header.height
                        setViewHeight(padding, f_store_selection_v_padding, f_store_selection_scroll_view)
                    } else {
                        setViewHeight(0, f_store_selection_v_padding, f_store_selection_scroll_view)
                    }
                }
            })

        // Forces a layout pass so the listener above actually fires.
        f_store_selection_scroll_view.requestLayout()
    }

    /**
     * Sets up the view listeners
     */
    private fun setupListeners() {
        storeAdapter.itemClickListener = object : ItemClickListener<StoreAdapter.StoreListItem> {
            override fun onItemSelected(position: Int, item: StoreAdapter.StoreListItem) {
                // Clicks are expected only on StoreItem rows, whose store goes to the presenter.
                presenter.selectStore((item as StoreAdapter.StoreItem).store)
            }
        }

        f_store_search_tv_search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the ACTION_DOWN of Enter is handled. It is consumed even when the text is
                // blank, but blank or whitespace-only text starts no search.
                if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    val textView = f_store_search_tv_search
                    if (textView.text.toString().trim().isNotEmpty()) {
                        val inputManager = activity!!.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(textView.windowToken, 0)
                        presenter.searchByAddress(textView.text.toString())
                    }
                    return true
                }
                return false
            }
        })

        v_store_header_iv_current_location.setOnClickListener() {
            presenter.onCurrentLocationClick()
        }

        f_store_selection_v_separator_bt_order_and_pickup.setOnClickListener {
            presenter.onConfirmStoreClick()
        }

        f_store_selection_tv_phone_number.setOnClickListener {
            presenter.onCallClick()
        }

        f_store_search_tv_search.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Gaining focus scrolls the header just out of view, 10 px past its bottom, and
                // shows the white hint bar. Losing focus hides the keyboard and the hint.
                if (hasFocus) {
                    f_store_selection_scroll_view.scrollY = f_store_search_ll_iv_store_header.bottom + 10
                    revealSearchHint()

                } else {
                    refocusSearchField()
                    hideKeyboard(getView()!!)
                    hideSearchHintAndTint()
                }
            }
        }

        f_store_search_tv_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textView = f_store_search_tv_search
                // The cancel icon shows only while the trimmed text is non-empty.
                if (textView.text.toString().trim().isNotEmpty()) {
                    f_store_selection_iv_search_cancel.visibility = View.VISIBLE
                } else {
                    f_store_selection_iv_search_cancel.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        f_store_selection_iv_search_cancel.setOnClickListener {
            f_store_search_tv_search.text?.clear()
        }

        // Once, after the first layout, records the map container's screen position into
        // mapLocation so forwarded touches can be translated.
        val mapContainer = f_store_selection_rl_map_container
        if (mapContainer != null) {
            val vto = mapContainer.viewTreeObserver
            if (vto != null) {
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val map = f_store_selection_rl_map_container
                        if (map != null) {
                            val vt = map.viewTreeObserver
                            vt?.removeOnGlobalLayoutListener(this)
                        }

                        f_store_selection_rl_map_container.getLocationOnScreen(mapLocation)
                    }
                })
            }
        }

        val transparentView = f_store_search_rl_header_transparent_view
        // Touches on the transparent header, which lies over the map, are passed to the map. The
        // parent is told not to intercept them, so the scroll view does not take the gesture. The
        // listener returns the map's dispatch result.
        transparentView.setOnTouchListener { v, motionEvent ->
            v!!.parent.requestDisallowInterceptTouchEvent(true)
            refocusSearchField()
            val map = f_store_selection_rl_map_container

            // Converts raw screen coordinates into map-local ones. Example: a raw point at (500,
            // 900) with the map at (0, 300) arrives at (500, 600).
            val translatedX = motionEvent.rawX - mapLocation[0]
            val translatedY = motionEvent.rawY - mapLocation[1]

            val e = MotionEvent.obtain(motionEvent)
            e.setLocation(translatedX, translatedY)

            map.dispatchTouchEvent(e)
        }

        // This observer belongs to the whole window, so the callback fires for scrolls anywhere in
        // the hierarchy, including the outer scroll view. The hint is revealed once the two bottoms
        // come within px of each other. Otherwise, outside detail mode, the hint is hidden, the
        // keyboard dismissed and focus dropped.
        scrollListener = object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                if (f_store_search_ll_iv_store_header != null) {
                    val transparentViewCoordinates = IntArray(2)
                    f_store_search_rl_header_transparent_view.getLocationOnScreen(transparentViewCoordinates)

                    val searchBarCoordinates = IntArray(2)
                    f_store_selection_ll_search_container.getLocationOnScreen(searchBarCoordinates)

                    val transparentViewBottomYLocation = transparentViewCoordinates[1] + f_store_search_rl_header_transparent_view.height
                    val searchBarBottomYLocation = searchBarCoordinates[1] + f_store_selection_ll_search_container.height

                    val pixelDifferenceBetweenContainerAndSearchBar = transparentViewBottomYLocation - searchBarBottomYLocation
                    val dpValueStart = resources.getDimension(R.dimen.padding_micro3)
                    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValueStart, resources.displayMetrics)

                    if (pixelDifferenceBetweenContainerAndSearchBar <= px) {
                        if (f_store_selection_search_hint.visibility != View.VISIBLE) {
                            revealSearchHint()
                        }

                    } else {
                        if (f_store_selection_rl_store_detail.visibility != View.VISIBLE) {
                            if (f_store_selection_search_hint.visibility != View.INVISIBLE) {
                                hideSearchHintAndTint()
                            }
                            val searchField = f_store_search_tv_search
                            hideKeyboard(searchField)
                            refocusSearchField()
                        }
                    }
                }

                if (viewMode == ViewMode.STORE_LIST) {
                    // Detect if the scrollview has reached its end
                    val view = f_store_selection_scroll_view.getChildAt(f_store_selection_scroll_view.childCount - 1)
                    val diff = view.bottom - (f_store_selection_scroll_view.height + f_store_selection_scroll_view.scrollY)

                    // Paging fires only when the last child's bottom is exactly at the scrolled
                    // edge. It fires again on each scroll event while the view stays there.
                    if (diff == 0) {
                        presenter.onScrollEnd()
                    }
                }
            }
        }
        // Registered during onViewCreated, and removed in onDestroyView through the decor view's
        // observer.
        f_store_selection_rv_store.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }


    // Undoes revealSearchHint: the hint becomes INVISIBLE and the bar turns transparent again.
    private fun hideSearchHintAndTint() {
        f_store_selection_search_hint.visibility = View.INVISIBLE
        f_store_selection_ll_search_container.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun hideKeyboard(v: View) {
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
    }

    // Turning focusability off and back on drops focus from the field while leaving it focusable
    // for the next tap. It does nothing when the field is not focused.
    private fun refocusSearchField() {
        val editText = f_store_search_tv_search
        if (editText.isFocused) {
            editText.isFocusableInTouchMode = false
            editText.isFocusable = false
            editText.isFocusableInTouchMode = true
            editText.isFocusable = true
        }
    }

    // Shows the search hint and gives the search bar a white background. This runs when the bar
    // docks under the header or the field gains focus.
    private fun revealSearchHint() {
        f_store_selection_search_hint.visibility = View.VISIBLE
        f_store_selection_ll_search_container.setBackgroundColor(Color.WHITE)
    }

    private fun setConfirmStoreTitle() {
        toolbar.setTitle(getString(R.string.f_store_selector_confirm_store))
    }

    // Tells user pans apart from camera moves made in code, so that only moves made by the user's
    // gesture start a new search.
    inner class CameraListener : GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {
        private var userGestureActive = false

        override fun onCameraMoveStarted(reason: Int) {
            // Only REASON_GESTURE sets the flag. Camera moves from moveCamera or animateCamera in
            // this class leave it false.
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                userGestureActive = true
                onVisibilityChanged(false)
            }
        }

        override fun onCameraIdle() {
            // A search runs only if a gesture moved the camera while in list mode. The flag is
            // cleared on every idle, so the next programmatic move does not trigger a search.
            if (userGestureActive && viewMode == ViewMode.STORE_LIST) {
                googleMap?.let {
                    presenter.onMapMoved(it.cameraPosition.target.latitude, it.cameraPosition.target.longitude)
                }
            }
            userGestureActive = false
        }
    }

    // STORE_LIST is the start mode. showSelectedStore switches to STORE_DETAIL, and showStores
    // switches back.
    enum class ViewMode {
        STORE_LIST,
        STORE_DETAIL
    }

    companion object {
        /**
         * The three codes must stay distinct from each other and from the location manager's own
         * codes, because onActivityResult routes results by these values and sends anything else
         * to the manager.
         */
        private const val REQUEST_CODE_ACCESS_LOCATION = 12425
        private const val REQUEST_CODE_TURN_ON_GPS = 12426
        private const val REQUEST_CODE_PERMISSION_RATIONALE = 12427
    }
}
