package com.taltelin.orderahead.activities.search.di

import com.taltelin.orderahead.activities.search.SearchPresenter

/**
 * Hands out the search screen's cart badge presenter.
 */
interface SearchComponent {
    val presenter: SearchPresenter
}
