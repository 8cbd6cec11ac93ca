/*
 * Provides the view by calling the module's getView on every get, storing nothing; create and the
 * static helpers reach the same call.
 */
package app.details.component;

import app.intro.experience.IntroExperienceView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DetailsFactory implements Factory<IntroExperienceView> {
  private final IntroExperienceModule module;

  public DetailsFactory(IntroExperienceModule module) {
    this.module = module;
  }

  @Override
  public IntroExperienceView get() {
    return provideView(module);
  }

  public static DetailsFactory create(IntroExperienceModule module) {
    return new DetailsFactory(module);
  }

  public static IntroExperienceView provideView(IntroExperienceModule instance) {
    return provideNonNullView(instance);
  }

  public static IntroExperienceView provideNonNullView(IntroExperienceModule instance) {
    // A null view throws NullPointerException with this message rather than being handed on.
    return Preconditions.checkNotNull(instance.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
