/*
 * Runs a search for the query within the current store, passing the store number as a string.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.SearchDataSource
import com.taltelin.orderahead.domain.models.Search
import io.reactivex.Single

/**
 * Search various entities based upon search query
 */
class SearchUseCase(private val appSettings: AppSettingsDataSource,
                    private val searchDataSource: SearchDataSource) :
    UseCase<SearchUseCase.SearchParams, Single<Search>>() {

    class SearchParams(val searchQuery: String)

    public override fun execute(params: SearchParams?): Single<Search> {
        /**
         * A null params throws at call time, before any request is made.
         */
        return searchDataSource.search(appSettings.store.number.toString(), params!!.searchQuery)
    }
}
