/*
 * Dagger module that gives out the RequestProductView passed to its constructor wherever that view
 * type is injected.
 */
package app.feedback.di

import app.feedback.presenter.RequestProductView
import dagger.Module
import dagger.Provides

@Module
class FeedbackModule constructor(private val view: RequestProductView) {

    @Provides
    fun provideView(): RequestProductView {
        return view
    }
}
