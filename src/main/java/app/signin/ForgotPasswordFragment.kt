/*
 * Shows the forgot-password web page inside the fragment's WebView, with the toolbar visible and
 * titled. The view setup configures the WebView and loads the page's URL string resource. The
 * inner client keeps every navigation in that WebView and toggles the content progress indicator
 * as each page starts and finishes.
 */
package app.signin

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ViewIds
import app.store.BaseFragment
import com.taltelin.orderahead.owen.R

class ForgotPasswordFragment : BaseFragment() {

    /**
     * The layout is the shared create-account one; the WebView below is found by that layout's id.
     */
    override fun getLayoutResId(): Int = R.layout.f_create_account

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.visibility = View.VISIBLE
        toolbar.title = getString(R.string.f_forgot_password_title)

        // The client must be set before the URL load below, or the first page's start and finish
        // callbacks would not reach it.
        val webView = requireView().findViewById<WebView>(ViewIds.f_create_account_wv)
        webView.webViewClient = ForgotPasswordWebClient()
        // The user agent sent to the server is the app's display name.
        requireView().findViewById<WebView>(ViewIds.f_create_account_wv).settings.userAgentString = getString(R.string.app_name)
        requireView().findViewById<WebView>(ViewIds.f_create_account_wv).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(ViewIds.f_create_account_wv).settings.javaScriptCanOpenWindowsAutomatically = true
        requireView().findViewById<WebView>(ViewIds.f_create_account_wv).settings.setAppCacheEnabled(true)
        requireView().findViewById<WebView>(ViewIds.f_create_account_wv).settings.setSupportMultipleWindows(true)

        // Loading starts only after all settings are applied, so the first request already uses
        // them.
        requireView().findViewById<WebView>(ViewIds.f_create_account_wv).loadUrl(getString(R.string.forgot_password_url))
    }

    inner class ForgotPasswordWebClient : WebViewClient() {

        // Every URL is loaded inside this WebView.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Page callbacks can still arrive after the fragment leaves its activity; the check
            // skips the progress call in that case.
            if (activity != null) {
                showContentProgress()
            }
        }

        /**
         * Unlike onPageStarted, this override does not call super.
         */
        override fun onPageFinished(view: WebView, url: String) {
            if (activity != null) {
                hideContentProgress()
            }
        }
    }

    companion object Factory {

        /**
         * Hosts add the screen through this factory, as SignInFragment.showForgotPasswordScreen
         * does.
         */
        fun create(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }
}
