package app.mvp.view

import app.di.AppComponent
import dagger.Component

/**
 * Builds the recent-orders presenter from the app component's members and the view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface RecentOrdersComponent : PresenterProvider {

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun view(view: ViewWrapper): Builder
        fun build(): RecentOrdersComponent
    }

    companion object {
        fun builder(): Builder = DaggerRecentOrdersComponent.builder()
    }
}
