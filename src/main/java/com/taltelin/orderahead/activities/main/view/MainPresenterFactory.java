package com.taltelin.orderahead.activities.main.view;

import com.taltelin.orderahead.activities.main.MainView;

/**
 * Supplies the module's view, asking the module again on each get.
 */
public final class MainPresenterFactory implements dagger.internal.Factory<MainView> {
  private final MainModule module;

  public MainPresenterFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public MainView get() {
    return provideInstance(module);
  }

  public static MainPresenterFactory create(MainModule module) {
    return new MainPresenterFactory(module);
  }

  public static MainView provideInstance(MainModule module) {
    return proxyProvideMainPresenter(module);
  }

  /**
   * The module's getPresenter is the source of the MainView. Nothing is stored here.
   */
  public static MainView proxyProvideMainPresenter(MainModule instance) {
    MainView view = instance.getPresenter();
    dagger.internal.Preconditions.checkNotNull(view, "Cannot return null from a non-@Nullable @Provides method");
    return view;
  }
}
