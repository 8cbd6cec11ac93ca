package app.data.source

import com.taltelin.orderahead.domain.models.Search
import f.a.k_2

interface SearchDataSource {
    /**
     * Searches within the given division.
     */
    fun search(divisionCode: String, query: String): k_2<Search>
}
