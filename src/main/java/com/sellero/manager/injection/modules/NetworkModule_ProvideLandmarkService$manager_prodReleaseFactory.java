/*
 * Creates the LandmarkService from a Retrofit taken from a provider, with NetworkModule building
 * the service. The instance get() and the static helper share one null-checked path. The Retrofit
 * chosen at create time decides which client and converter the service uses.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.LandmarkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideLandmarkService$manager_prodReleaseFactory implements Factory<LandmarkService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideLandmarkService$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LandmarkService get() {
    // Every call resolves a Retrofit and builds a new service, because nothing is stored between
    // calls.
    return provideLandmarkService$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideLandmarkService$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideLandmarkService$manager_prodReleaseFactory(module, retrofitProvider);
  }

  public static LandmarkService provideLandmarkService$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // A null service from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLandmarkService$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
