/*
 * Drives the upcoming-feature dialog. bindFeature sorts the feature's images and pushes the first
 * display state through model. Page changes and the guide button relay back through model too.
 * Done or skip records an analytics event and stores a version name before telling the view to
 * finish. bindFeature must run before onStartGuide, which reads the lateinit feature.
 */
package mivanix.view

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import com.taltelin.orderahead.domain.models.UpcomingFeature
import javax.inject.Inject

class UpcomingFeaturePresenter @Inject constructor(
    view: UpcomingFeatureListener,
    private val appSettings: AppSettingsDataSource,
    private val sendAnalyticsEventUseCase: AnalyticsUseCase
) : BasePresenter<UpcomingFeatureListener>(view) {

    private lateinit var upcomingFeature: UpcomingFeature

    fun bindFeature(upcomingFeature: UpcomingFeature) {
        // Sorts by sortOrder and writes the result back into the feature's own list, so the pager
        // later sees the same order; sortOrder 3,1,2 becomes 1,2,3.
        val sortedImages = upcomingFeature.images.sortedWith(SortOrderComparator())
        with(upcomingFeature.images as ArrayList<UpcomingFeature.Image>) {
            clear()
            addAll(sortedImages)
        }
        this.upcomingFeature = upcomingFeature
        // A single image is already the last page, so done shows and skip hides from the start.
        model.setLastPage(upcomingFeature.images.size == 1)
        model.showImages(upcomingFeature)
    }

    fun onLastPageChanged(lastPage: Boolean) {
        model.setLastPage(lastPage)
    }

    /**
     * Sends one "New Feature" event whose Action Type tells skip apart from done.
     */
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
     * Done and skip store the same version name before closing; they differ only in the tracked
     * action.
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

    /**
     * Ascending by sortOrder; equal values keep their order because sortedWith is stable.
     */
    private class SortOrderComparator: Comparator<UpcomingFeature.Image> {
        override fun compare(first: UpcomingFeature.Image, second: UpcomingFeature.Image): Int =
            compareValues(first.sortOrder, second.sortOrder)
    }

    fun onStartGuide() {
        model.showGuide(upcomingFeature)
    }
}
