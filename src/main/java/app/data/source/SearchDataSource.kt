package app.data.source

import com.taltelin.orderahead.domain.models.Search
import io.reactivex.Single

interface SearchDataSource {
    /**
     * Searches within the given store.
     */
    fun search(storeNumber: String, searchQuery: String): Single<Search>
}
