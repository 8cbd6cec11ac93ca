/*
 * Compound view that inflates a store detail layout into itself and fills its name, address and
 * phone text views from a Store.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.ViewIds
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R

class StoreDetailView : RelativeLayout {
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mInflater.inflate(R.layout.v_store_detail, this, true)
    }

    /**
     * Each lookup is cast to a non-null AppTextView, so a missing id in the inflated layout throws
     * here.
     */
    fun setStoreDetail(store: Store) {
        val storeName: AppTextView = findCachedView(ViewIds.f_store_selection_tv_store_name) as AppTextView
        storeName.text = store.name
        val address: AppTextView = findCachedView(ViewIds.f_store_selection_tv_address) as AppTextView
        // The address line comes from a format string resource, with address, city, state, zip
        // code and distance passed as its arguments in that order.
        address.text = context!!.getString(R.string.f_store_selection_tv_address, store.address,
                store.city, store.state, store.zipCode, store.distance)
        val phoneNumber: AppTextView = findCachedView(ViewIds.f_store_selection_tv_phone_number) as AppTextView
        phoneNumber.text = store.phone
    }

    /**
     * Keeps each found view per id. A null result is stored but treated as a miss, so that id is
     * searched again on the next call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![resId]
        if (v == null) {
            v = findViewById(resId)
            viewCache!![resId] = v
        }
        return v
    }
}
