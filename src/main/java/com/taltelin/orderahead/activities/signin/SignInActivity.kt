package com.taltelin.orderahead.activities.signin

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ViewIds
import app.signin.SignInFragment
import app.ui.base.BaseActivity
import com.taltelin.orderahead.owen.R

/**
 * Hosts the sign-in screen. SignInFragment sets RESULT_OK and finishes it after a sign-in or the
 * guest choice; Back leaves it with RESULT_CANCELED. Callers pass the "SCREEN" extra.
 */
class SignInActivity : BaseActivity() {

    override fun getContainerId(): Int = ViewIds.a_sign_in_fl_container

    override fun getContentLayoutId(): Int = R.layout.a_sign_in

    override fun getToolbar(): Toolbar = findViewById(ViewIds.a_sign_in_toolbar)

    override fun setUpContent(savedInstanceState: Bundle?) {
        getToolbar().setNavigationIcon(R.drawable.acct_ic_back)
        getToolbar().setNavigationOnClickListener { onBackPressed() }

        if (savedInstanceState == null) addFragment(SignInFragment())
    }

    enum class Screen(val value: Int) {
        SIGN_IN(0),
        CREATE_ACCOUNT(1)
    }
}
