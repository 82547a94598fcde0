/*
 * Builds the GoogleMapService from a Retrofit supplied by a provider, with NetworkModule doing the
 * construction. This factory works with any Retrofit it is given. The Retrofit made by
 * NetworkModule_ProvideGoogleServiceRetrofit is one candidate, and create decides which one is
 * used.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.GoogleMapService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideGoogleMapService$manager_prodReleaseFactory implements Factory<GoogleMapService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideGoogleMapService$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GoogleMapService get() {
    // The Retrofit is fetched fresh from the provider on every call and handed straight to the
    // module.
    return provideGoogleMapService$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideGoogleMapService$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideGoogleMapService$manager_prodReleaseFactory(module, retrofitProvider);
  }

  /**
   * Callers that already hold a Retrofit can use this directly and skip the provider.
   */
  public static GoogleMapService provideGoogleMapService$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // Rejects a null service from the module with a NullPointerException that carries this
    // message.
    return Preconditions.checkNotNull(instance.provideGoogleMapService$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
