package mivanix.view

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import com.taltelin.orderahead.domain.models.UpcomingFeature
import javax.inject.Inject

class MivaNixPresenter @Inject constructor(
    view: MivaNixListener,
    private val appSettings: AppSettingsDataSource,
    private val sendAnalyticsEventUseCase: AnalyticsUseCase
) : BasePresenter<MivaNixListener>(view) {

    private lateinit var mivaNix: UpcomingFeature

    fun bindFeature(mivaNix: UpcomingFeature) {
        // Sorts by sortOrder ascending and writes back into the feature's own list, so the pager
        // later gets pages in that order.
        val sortedImages = mivaNix.images.sortedWith(SortOrderComparator())
        with(mivaNix.images as ArrayList<UpcomingFeature.Image>) {
            clear()
            addAll(sortedImages)
        }
        this.mivaNix = mivaNix
        // A single image starts on the last page, so done shows instead of skip.
        model.setLastPage(mivaNix.images.size == 1)
        model.showImages(mivaNix)
    }

    fun onLastPageChanged(lastPage: Boolean) {
        model.setLastPage(lastPage)
    }

    private fun trackAction(isSkip: Boolean) {
        val params = HashMap<String, String>()

        params["Action Type"] = when (isSkip) {
            true -> "Skip"
            else -> "View"
        }

        sendAnalyticsEventUseCase.execute(
            AnalyticsUseCase.AnalyticEventParams(
                eventName = "New Feature",
                properties = params
            )
        )
    }

    /**
     * Both exit paths store the same alert id and differ only in the tracked action type.
     */
    fun onDone() {
        trackAction(false)
        appSettings.setUpcomingFeatureVersionName("2.24.0")
        model.onFinished()
    }

    fun onSkip() {
        trackAction(true)
        appSettings.setUpcomingFeatureVersionName("2.24.0")
        model.onFinished()
    }

    fun onStart() {
    }

    private class SortOrderComparator: Comparator<UpcomingFeature.Image> {
        override fun compare(first: UpcomingFeature.Image, second: UpcomingFeature.Image): Int =
            compareValues(first.sortOrder, second.sortOrder)
    }

    fun onStartGuide() {
        model.showMivaNix(mivaNix)
    }
}
