/*
 * Dagger module that exposes the SearchView it is given to the graph through its property getter.
 */
package app.di.view

import app.search.SearchView
import dagger.Module
import dagger.Provides

@Module
class ViewHolder(@get:Provides val view: SearchView) {}
