/*
 * Supplies the SearchView held by a SearchModule: get() delegates through provideInstance to
 * proxyProvideSearchView, which calls getView() on each use and throws NullPointerException if it
 * returns null; SearchComponentImpl caches the result, so there the module is read once.
 */
package com.taltelin.orderahead.activities.search.di;

import com.taltelin.orderahead.activities.search.SearchView;

public final class SearchPresenterFactory implements dagger.internal.Factory<SearchView> {
  private final SearchModule module;

  public SearchPresenterFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public SearchView get() {
    return provideInstance(module);
  }

  public static SearchPresenterFactory create(SearchModule module) {
    return new SearchPresenterFactory(module);
  }

  public static SearchView provideInstance(SearchModule module) {
    return proxyProvideSearchView(module);
  }

  public static SearchView proxyProvideSearchView(SearchModule instance) {
    SearchView view = instance.getView();
    dagger.internal.Preconditions.checkNotNull(view, "Cannot return null from a non-@Nullable @Provides method");
    return view;
  }
}
