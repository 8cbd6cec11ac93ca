/*
 * Supplies the MainView for MainComponentImpl: get() goes through provideInstance to
 * proxyProvideMainView, and the static methods let a view be obtained from a wrapper without a
 * factory instance; a null view throws NullPointerException with the @Provides message.
 */
package com.taltelin.orderahead.activities.main.view;

import com.taltelin.orderahead.activities.main.MainView;

public final class MainPresenterFactory implements dagger.internal.Factory<MainView> {
  private final MainViewWrapper module;

  public MainPresenterFactory(MainViewWrapper module) {
    this.module = module;
  }

  @Override
  public MainView get() {
    return provideInstance(module);
  }

  public static MainPresenterFactory create(MainViewWrapper module) {
    return new MainPresenterFactory(module);
  }

  public static MainView provideInstance(MainViewWrapper module) {
    return proxyProvideMainView(module);
  }

  /**
   * The wrapper's view is the source of the MainView. Nothing is stored here.
   */
  public static MainView proxyProvideMainView(MainViewWrapper instance) {
    MainView view = instance.getView();
    dagger.internal.Preconditions.checkNotNull(view, "Cannot return null from a non-@Nullable @Provides method");
    return view;
  }
}
