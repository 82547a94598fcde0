/*
 * Produces a DaoProvider from DataModule, fed with a PreferencesWrapper taken from a provider.
 * Because the wrapper is fetched anew on every get(), each DaoProvider is built against whatever
 * wrapper that provider returns at that moment.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.models.PreferencesWrapper;
import com.sellero.manager.injection.DaoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_DaoProviderFactory implements Factory<DaoProvider> {
  private final DataModule module;

  private final Provider<PreferencesWrapper> preferencesProvider;

  public DataModule_DaoProviderFactory(DataModule module, Provider<PreferencesWrapper> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public DaoProvider get() {
    // The wrapper is resolved before the module runs. A failure inside the preferences provider
    // therefore stops creation before DataModule is touched.
    return daoProvider(module, preferencesProvider.get());
  }

  public static DataModule_DaoProviderFactory create(DataModule module, Provider<PreferencesWrapper> preferencesProvider) {
    return new DataModule_DaoProviderFactory(module, preferencesProvider);
  }

  public static DaoProvider daoProvider(DataModule instance, PreferencesWrapper preferencesWrapper) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.daoProvider(preferencesWrapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
