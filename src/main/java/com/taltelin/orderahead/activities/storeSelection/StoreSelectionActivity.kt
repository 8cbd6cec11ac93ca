package com.taltelin.orderahead.activities.storeSelection

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ViewIds
import app.store.BackPressHandler
import app.store.selection.StoreSelectionFragment
import app.ui.base.BaseActivity
import com.taltelin.orderahead.owen.R

/**
 * Hosts StoreSelectionFragment, which ends this activity with RESULT_OK once a store is saved.
 * FusedLocationManager starts the permission request (34) and the location settings resolution
 * (1000) on this activity, so their answers are handed on to the fragment.
 */
class StoreSelectionActivity : BaseActivity() {

    override fun getContainerId(): Int = R.id.a_store_selection_fl_fragment_container

    override fun getContentLayoutId(): Int = R.layout.a_store_selection

    override fun getToolbar(): Toolbar = findViewById(ViewIds.a_store_selection_toolbar)

    override fun setUpContent(savedInstanceState: Bundle?) {
        getToolbar().setNavigationIcon(R.drawable.ic_back)
        getToolbar().setNavigationOnClickListener { onBackPressed() }
        if (savedInstanceState == null) {
            addFragment(StoreSelectionFragment())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            currentFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 34) {
            currentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        // The fragment leaves its detail view first; from the list, back closes the activity.
        if (fragment !is BackPressHandler || fragment.handleBackPress()) {
            super.onBackPressed()
        }
    }
}
