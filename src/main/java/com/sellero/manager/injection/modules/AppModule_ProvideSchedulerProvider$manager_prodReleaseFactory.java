/*
 * Supplies the SchedulerProvider from AppModule. get() delegates to the static helper, which calls
 * the module and fails with a NullPointerException if the module returns null.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSchedulerProvider$manager_prodReleaseFactory implements Factory<SchedulerProvider> {
  private final AppModule module;

  public AppModule_ProvideSchedulerProvider$manager_prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    return provideSchedulerProvider$manager_prodRelease(module);
  }

  /**
   * This is the same as the public constructor. It lets wiring code build the factory from only
   * the module.
   */
  public static AppModule_ProvideSchedulerProvider$manager_prodReleaseFactory create(
      AppModule module) {
    return new AppModule_ProvideSchedulerProvider$manager_prodReleaseFactory(module);
  }

  public static SchedulerProvider provideSchedulerProvider$manager_prodRelease(AppModule instance) {
    // The module is asked again on each call, and no instance is kept between calls.
    return Preconditions.checkNotNull(instance.provideSchedulerProvider$manager_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
