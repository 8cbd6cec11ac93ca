/*
 * Base screen that inflates each subclass's layout into a shared shell, then hands setup to the
 * subclass. It also shows a blocking no-internet dialog while connectivity is lost, adds and pops
 * fragments in one container, and opens the other screens with fixed request codes. Connectivity
 * monitoring runs only between onStart and onStop. A counter shared by every instance marks when
 * the app as a whole starts or stops being visible, and it drives the session analytics.
 */
package app.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.ViewStubCompat
import androidx.fragment.app.Fragment
import app.ViewIds
import app.error.mapping.HomeDepartmentsFragment
import app.network.receiver.ConnectivityReceiver
import app.usecase.AnalyticsUseCase
import com.taltelin.orderahead.activities.cart.CartActivity
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.search.SearchActivity
import com.taltelin.orderahead.activities.signin.SignInActivity
import com.taltelin.orderahead.activities.splash.SplashActivity
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.service.TaltelinFireBaseMessageService

abstract class BaseActivity : AppCompatActivity() {

    /**
     * This is registered in every onStart and unregistered in every onStop, so the callbacks only
     * fire while the screen is visible.
     */
    private val connectivityMonitor = ConnectivityReceiver()

    /**
     * This is created on the first disconnect and then reused, so repeated drops never stack
     * several dialogs.
     */
    private var noInternetDialog: AlertDialog? = null

    protected abstract fun getContainerId(): Int
    protected abstract fun setUpContent(savedInstanceState: Bundle?)
    protected abstract fun getContentLayoutId(): Int

    /**
     * This looks up whatever fragment currently sits in the subclass's container, or null if the
     * container is empty.
     */
    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(getContainerId())

    /**
     * Subclass hook, called after the no-internet dialog has been dismissed.
     */
    open fun onConnectivityRestored() {

    }

    /**
     * Subclass hook, called after the no-internet dialog has been shown.
     */
    open fun onConnectivityLost() {

    }

    open fun getToolbar(): Toolbar {
        return Toolbar(this)
    }

    private fun registerConnectivityListener() {
        connectivityMonitor.register(this, object : ConnectivityReceiver.ConnectivityCallback {
            override fun onConnected() {
                dismissNoInternetDialog()
                onConnectivityRestored()
            }

            override fun onDisconnected() {
                showNoInternetDialog()
                onConnectivityLost()
            }
        })
    }

    /**
     * The transaction is skipped once state has been saved, because committing then throws
     * IllegalStateException. The previous fragment is hidden rather than removed, so it keeps its
     * state and shows again when this entry is popped. The back stack entry is named with the
     * class name, which is the name popFragmentByName expects.
     */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean = true) {

        if (supportFragmentManager.isStateSaved) return

        val fragmentName = fragment.javaClass.name
        val fragmentTransaction = supportFragmentManager.beginTransaction()


        fragmentTransaction.apply {
            currentFragment?.let { hide(it) }
            add(getContainerId(), fragment, fragmentName)
            show(fragment)

            //only some fragments need to get added to back stack, so this function can optionally do that...
            if (addToBackStack) addToBackStack(fragmentName)
            commit()
        }
    }

    private fun createNoInternetDialog() {

        if (noInternetDialog != null) return

        val alertDialog = AlertDialog.Builder(this).apply {
            // The dialog cannot be cancelled, so the user must choose either retry or close.
            setCancelable(false)
            setTitle(getString(R.string.no_internet_title))
            setMessage(getString(R.string.no_internet_message))

            setPositiveButton(R.string.retry, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {

                    // A retry runs a fresh check. If the device is still offline, onDisconnected
                    // shows the same dialog again.
                    connectivityMonitor.startConnectivityCheck()
                    dialog.dismiss()
                }
            })

            setNegativeButton(R.string.close, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // finishAffinity finishes this activity and the ones below it in the task.
                    finishAffinity()
                    dialog.dismiss()
                }
            })
        }
        noInternetDialog = alertDialog.create()
    }


    fun showSplashScreen(bundle: Bundle?) {
        val intent = Intent(this, SplashActivity::class.java)
        bundle?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
    }

    fun showMainScreen(bundle: Bundle? = null) {
        val intent = Intent(this, MainActivity::class.java)
        bundle?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
    }

    fun showSearchScreen(bundle: Bundle? = null) {
        val intent = Intent(this, SearchActivity::class.java)
        bundle?.let {
            intent.putExtras(it)
        }
        // The request codes 114, 113, 112 and 111 tell a subclass's onActivityResult which screen
        // returned.
        startActivityForResult(intent, 114)
    }

    open fun showCartScreen(bundle: Bundle?) {
        val intent = Intent(this, CartActivity::class.java)
        bundle?.let {
            intent.putExtras(it)
        }
        startActivityForResult(intent, 113)
    }

    fun showStoreSelection() {
        startActivityForResult(Intent(this, StoreSelectionActivity::class.java), 112)
    }

    fun showSignInScreen(bundle: Bundle? = null) {
        val intent = Intent(this, SignInActivity::class.java)
        bundle?.let {
            intent.putExtras(it)
        }
        startActivityForResult(intent, 111)
    }

    private fun showNoInternetDialog() {
        createNoInternetDialog()
        noInternetDialog?.run {
            // The dialog is not shown while it is already visible, or over a destroyed activity
            // whose window can no longer host it.
            if (!isShowing && !isDestroyed) {
                show()
            }
        }
    }

    /**
     * Each call builds a new dialog, and its only button closes this activity and those below it
     * in the task.
     */
    fun showErrorDialog() {
        val alertDialog = AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.error))
            setCancelable(false)
            setMessage(getString(R.string.unknown_error_message))
            setNegativeButton(R.string.close, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    finishAffinity()
                    dialog.dismiss()
                }
            })
        }
        val errorDialog = alertDialog.create()
        errorDialog.show()
    }

    fun showMessageDialog(message: String, title: String?) {

        val builder = AlertDialog.Builder(this).apply {

            // A null or blank title is left out, so the dialog shows only the message.
            if (!title.isNullOrBlank()) {
                setTitle(title)
            }
            setPositiveButton(R.string.ok, DismissClickListener)
            setMessage(message)
        }

        builder.create().show()
    }

    fun dismissNoInternetDialog() {

        noInternetDialog?.let {
            if (it.isShowing) {
                it.cancel()
            }
        }
    }

    override fun onBackPressed() {
        // With one entry left, popping would undo the first added fragment and leave the container
        // as it was before it. The activity finishes instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_base_layout)

        // The stub is replaced by the subclass layout before setUpContent runs, so the subclass
        // can find its views there.
        findViewById<ViewStubCompat>(ViewIds.a_base_layout_content).run {
            layoutResource = getContentLayoutId()
            inflate()
        }

        setUpContent(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        registerConnectivityListener()

        // startedCount is shared by all instances. Going from screen A to B runs B.onStart before
        // A.onStop, so the count goes 1, 2, 1 and no session event fires. Only the first start
        // from 0 and the last stop from 1 track a session.
        if (startedCount == 0) trackSessionStart()
        startedCount++
    }

    override fun onStop() {
        // Unregistering here means no dialog can be shown after the screen stops being visible.
        connectivityMonitor.unregister(this)
        super.onStop()

        if (startedCount == 1) trackSessionEnd()
        startedCount--
    }

    fun showContentProgress() {
        findViewById<LinearLayout>(ViewIds.v_content_load_progress).run {
            visibility = View.VISIBLE
        }
    }

    fun hideContentProgress() {
        // Once destroyed, the view lookup is skipped.
        if (isDestroyed) return

        findViewById<LinearLayout>(ViewIds.v_content_load_progress).run {
            visibility = View.GONE
        }
    }

    /**
     * this function returns a boolean because we wan't to indicate if the pop actually
     * happened. Returning true indicates that a pop happened, returning false is the opposite
     */
    fun popFragment(): Boolean {


        // After state is saved a pop cannot run, so the activity is closed and false is returned.
        if (supportFragmentManager.isStateSaved) {
            finish()
            return false
        }

        // This pops every entry above the most recent HomeDepartmentsFragment entry and keeps that
        // entry, because flag 0 is not inclusive. It returns false if no entry has that name.
        return supportFragmentManager.popBackStackImmediate(HomeDepartmentsFragment::class.java.name, 0)
    }

    fun popFragmentByName(fragmentName: String): Boolean {

        if (supportFragmentManager.isStateSaved) {
            finish()
            return false
        }

        // This works like popFragment but stops at the named entry, which addFragment names after
        // the fragment's class.
        return supportFragmentManager.popBackStackImmediate(fragmentName, 0)
    }

    fun showSoftKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view the token is null, and nothing is hidden.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun trackSessionStart() {
        // The event is sent with an empty parameter map before the tracker opens the session.
        TaltelinApp.dataComponent.analyticsUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Start Session", HashMap()))
        TaltelinApp.dataComponent.sessionAnalyticsTracker.startSession()
    }

    private fun trackSessionEnd() {
        TaltelinApp.dataComponent.analyticsUseCase.execute(AnalyticsUseCase.AnalyticEventParams("End Session", HashMap()))
        TaltelinApp.dataComponent.sessionAnalyticsTracker.endSession()
    }

    override fun onPause() {
        super.onPause()
        // The flag is true from onResume to onPause, so suppression holds only while a screen of
        // this type is in the foreground.
        TaltelinFireBaseMessageService.setNotificationsSuppressed(false)
    }

    override fun onResume() {
        super.onResume()
        TaltelinFireBaseMessageService.setNotificationsSuppressed(true)
    }

    fun startConnectivityCheck() {
        connectivityMonitor.startConnectivityCheck()
    }

    /**
     * This listener keeps no state, so one shared instance serves every message dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    companion object {

        /**
         * This counts instances between onStart and onStop across the whole process. It is read
         * and changed only in those lifecycle calls.
         */
        private var startedCount: Int = 0
    }
}
