/*
 * Declares a getter that hands out a ready splash presenter instance.
 */
package app.ui.splash.di

import app.ui.splash.SplashPresenter

interface SplashComponentProvider {

    fun getPresenter(): SplashPresenter

}
