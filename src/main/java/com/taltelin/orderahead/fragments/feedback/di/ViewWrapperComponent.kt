package com.taltelin.orderahead.fragments.feedback.di

import app.di.AppComponent
import app.feedback.SendFeedbackPresenter
import app.ui.view.wrapper.ViewWrapper
import dagger.Component

/**
 * Builds the send feedback presenter from AppComponent's use cases and the view in ViewWrapper.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface ViewWrapperComponent {

    val presenter: SendFeedbackPresenter

    companion object {
        fun builder(): DaggerViewWrapperComponent.Builder = DaggerViewWrapperComponent.builder()
    }
}
