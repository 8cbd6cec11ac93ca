package mivanix.view

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import com.taltelin.orderahead.domain.models.MivaNix
import javax.inject.Inject

class MivaNixPresenter @Inject constructor(
    view: MivaNixListener,
    private val appSettings: AppSettingsDataSource,
    private val sendAnalyticsEventUseCase: AnalyticsUseCase
) : BasePresenter<MivaNixListener>(view) {

    private lateinit var mivaNix: MivaNix

    fun bindFeature(mivaNix: MivaNix) {
        // Sorts by sortOrder ascending and writes back into the feature's own list, so the pager
        // later gets pages in that order.
        val sortedImages = mivaNix.images.sortedWith(SortOrderComparator())
        with(mivaNix.images as ArrayList<MivaNix.Image>) {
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
        appSettings.setAlertId("2.24.0")
        model.onFinished()
    }

    fun onSkip() {
        trackAction(true)
        appSettings.setAlertId("2.24.0")
        model.onFinished()
    }

    fun onStart() {
    }

    private class SortOrderComparator: Comparator<MivaNix.Image> {
        override fun compare(first: MivaNix.Image, second: MivaNix.Image): Int =
            compareValues(first.sortOrder, second.sortOrder)
    }

    fun onStartGuide() {
        model.showMivaNix(mivaNix)
    }
}
