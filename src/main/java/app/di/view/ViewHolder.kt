package app.di.view

import app.search.SearchView

/**
 * Wraps one SearchView; the reference is fixed at construction.
 */
class ViewHolder(val view: SearchView) {}
