package com.taltelin.orderahead.activities.search.di

import com.taltelin.orderahead.activities.search.SearchView

/**
 * Holds the view the search component builds its presenter for.
 */
class SearchModule(val view: SearchView)
