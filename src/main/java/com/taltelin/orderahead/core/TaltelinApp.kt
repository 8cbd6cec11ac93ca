package com.taltelin.orderahead.core

import android.app.Application
import android.os.Build
import app.di.AppComponent
import app.di.AppComponentImpl
import com.taltelin.orderahead.domain.models.AppBuildConfigs
import com.taltelin.orderahead.owen.R

/**
 * The application: builds the one AppComponent and hands the build configs to the settings.
 */
class TaltelinApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // The API's base URL is the api_base_url setting; a host may point it elsewhere with the
        // system property below (the launcher and tests point it at the API stand-in).
        val baseUrl = System.getProperty(BASE_URL_PROPERTY) ?: getString(R.string.api_base_url)
        dataComponent = AppComponentImpl(this, baseUrl)
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        dataComponent.appSettings.setBuildConfigs(AppBuildConfigs().apply {
            versionCode = packageInfo.versionCode
            appVersion = packageInfo.versionName
            initialUserName = getString(R.string.api_user_name)
            initialPassword = getString(R.string.api_password)
            initialClientId = getString(R.string.api_client_id)
            initialClientSecret = getString(R.string.api_client_secret)
            tokenGrantType = getString(R.string.api_grant_type)
            sectionName = getString(R.string.api_section_name)
            osVersion = Build.VERSION.RELEASE
            deviceName = Build.MODEL
        })
    }

    companion object {
        const val BASE_URL_PROPERTY = "orderahead.api.url"

        @JvmStatic
        lateinit var dataComponent: AppComponent
    }
}
