/*
 * Creates the ReverseGeocoder by giving NetworkModule a Retrofit taken from a provider. The
 * repository factories consume this geocoder through their own geocoder providers. Which Retrofit
 * it uses therefore decides the requests behind every repository that depends on it.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.ReverseGeocoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideGeocoder$manager_prodReleaseFactory implements Factory<ReverseGeocoder> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideGeocoder$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReverseGeocoder get() {
    // Each get() resolves the Retrofit and builds a new geocoder through the module, with no
    // caching here.
    return provideGeocoder$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideGeocoder$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideGeocoder$manager_prodReleaseFactory(module, retrofitProvider);
  }

  public static ReverseGeocoder provideGeocoder$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideGeocoder$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
