package com.taltelin.orderahead.activities.search.di;

import com.taltelin.orderahead.activities.search.SearchPresenter;
import com.taltelin.orderahead.activities.search.SearchView;
import app.usecase.CartUseCase;
import app.di.AppComponent;

/**
 * Builds SearchPresenter from the search module's view and the cart use case of the app
 * component.
 */
public final class SearchComponentImpl implements SearchComponent {
  private AppComponent appComponent;

  private javax.inject.Provider<SearchView> searchPresenterProvider;

  private SearchComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reads the builder once, so later setter calls on it are not seen.
   */
  private void initialize(final Builder builder) {

    this.searchPresenterProvider =
        dagger.internal.DoubleCheck.provider(SearchPresenterFactory.create(builder.searchModule));

    this.appComponent = builder.appComponent;
  }

  /**
   * Returns a new SearchPresenter on every call, with the cart use case fetched again each time.
   */
  @Override
  public SearchPresenter getView() {
    SearchView view = searchPresenterProvider.get();
    CartUseCase cartUseCase = appComponent.getCartUseCase();
    dagger.internal.Preconditions.checkNotNull(cartUseCase, "Cannot return null from a non-@Nullable component method");
    return new SearchPresenter(view, cartUseCase);
  }

  public static final class Builder {
    private SearchModule searchModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The search module is checked before the app component, and the exception names the first
     * part that is unset.
     */
    public SearchComponent build() {
      if (searchModule == null) {
        throw new IllegalStateException(SearchModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new SearchComponentImpl(this);
    }

    public Builder setSearchModule(SearchModule searchModule) {
      dagger.internal.Preconditions.checkNotNull(searchModule);
      this.searchModule = searchModule;
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      dagger.internal.Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }
  }
}
