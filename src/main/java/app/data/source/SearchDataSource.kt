package app.data.source

import com.taltelin.orderahead.domain.models.Search
import io.reactivex.Single

interface SearchDataSource {
    /**
     * Searches within the given division.
     */
    fun search(divisionCode: String, query: String): Single<Search>
}
