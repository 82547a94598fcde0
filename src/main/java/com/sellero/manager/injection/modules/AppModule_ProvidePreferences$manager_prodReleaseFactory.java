/*
 * Supplies SharedPreferences by asking AppModule for them each time get() runs, with no caching in
 * this class. The instance get() and the static helper share one path, so code that already holds
 * the module can skip building a factory.
 */
package com.sellero.manager.injection.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePreferences$manager_prodReleaseFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public AppModule_ProvidePreferences$manager_prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences$manager_prodRelease(module);
  }

  public static AppModule_ProvidePreferences$manager_prodReleaseFactory create(AppModule module) {
    return new AppModule_ProvidePreferences$manager_prodReleaseFactory(module);
  }

  public static SharedPreferences providePreferences$manager_prodRelease(AppModule instance) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // the fault surfaces here rather than in a consumer.
    return Preconditions.checkNotNull(instance.providePreferences$manager_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
