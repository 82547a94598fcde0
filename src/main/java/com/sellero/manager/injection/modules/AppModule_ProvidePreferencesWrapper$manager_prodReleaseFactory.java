/*
 * Builds a PreferencesWrapper by pulling SharedPreferences from a provider and handing them to
 * AppModule. It depends on the SharedPreferences binding, so that provider must exist before
 * create is called. Each get() builds a new wrapper through the module, and a null result is
 * rejected.
 */
package com.sellero.manager.injection.modules;

import android.content.SharedPreferences;

import com.sellero.manager.data.models.PreferencesWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePreferencesWrapper$manager_prodReleaseFactory implements Factory<PreferencesWrapper> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public AppModule_ProvidePreferencesWrapper$manager_prodReleaseFactory(AppModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferencesWrapper get() {
    // The preferences are fetched from the provider on every call. Whether successive wrappers
    // share one SharedPreferences instance depends on that provider, not on this class.
    return providePreferencesWrapper$manager_prodRelease(module, preferencesProvider.get());
  }

  public static AppModule_ProvidePreferencesWrapper$manager_prodReleaseFactory create(AppModule module, Provider<SharedPreferences> preferencesProvider) {
    return new AppModule_ProvidePreferencesWrapper$manager_prodReleaseFactory(module, preferencesProvider);
  }

  public static PreferencesWrapper providePreferencesWrapper$manager_prodRelease(AppModule instance, SharedPreferences preferences) {
    // A null wrapper from the module throws a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(instance.providePreferencesWrapper$manager_prodRelease(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
