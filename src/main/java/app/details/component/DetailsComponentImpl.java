/*
 * Builds presenters from an IntroExperienceModule and the app component, both collected by the
 * builder. Initialization wraps the module's view in a provider that memoizes it. Each
 * getPresenter call pairs that single view with the app settings.
 */
package app.details.component;

import app.di.AppComponent;
import app.intro.experience.IntroExperiencePresenter;
import app.intro.experience.IntroExperienceView;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DetailsComponentImpl implements DetailsComponent {
  private Provider<IntroExperienceView> viewProvider;

  private AppComponent appComponent;

  private DetailsComponentImpl(DetailsComponentBuilder builder) {
    initialize(builder);

  }

  private void initialize(DetailsComponentBuilder builder) {
    // getView is not called here; it runs on the first presenter request, and later requests reuse
    // its result.
    this.viewProvider = DoubleCheck.provider(DetailsFactory.create(builder.module));
    this.appComponent = builder.appComponent;
  }

  public static DetailsComponentBuilder builder() {
    return new DetailsComponentBuilder();
  }

  @Override
  public IntroExperiencePresenter getPresenter() {
    // A new presenter per call; a null from getAppSettings throws NullPointerException.
    return new IntroExperiencePresenter(viewProvider.get(), Preconditions.checkNotNull(appComponent.getAppSettings(), "Cannot return null from a non-@Nullable component method"));
  }

  public static final class DetailsComponentBuilder {
    private IntroExperienceModule module;

    private AppComponent appComponent;

    private DetailsComponentBuilder() {
    }

    /**
     * Throws IllegalStateException naming the first unset part, checking the module before the app
     * component.
     */
    public DetailsComponent build() {
      if (module == null) {
        throw new IllegalStateException(IntroExperienceModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DetailsComponentImpl(this);
    }

    public DetailsComponentBuilder setModule(IntroExperienceModule module) {
      // Null fails at once with NullPointerException instead of surfacing at build.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public DetailsComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
