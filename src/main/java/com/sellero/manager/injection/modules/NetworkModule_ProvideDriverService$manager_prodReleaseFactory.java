/*
 * Produces the DriverService by handing a provided Retrofit to NetworkModule and checking that the
 * result is not null. The Retrofit comes from whatever provider was wired in at create time, so
 * the service's HTTP client and JSON handling follow that choice.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.DriverService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideDriverService$manager_prodReleaseFactory implements Factory<DriverService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideDriverService$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DriverService get() {
    // The Retrofit is resolved from its provider first and then passed on. A failure there stops
    // the call before the module runs.
    return provideDriverService$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideDriverService$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideDriverService$manager_prodReleaseFactory(module, retrofitProvider);
  }

  public static DriverService provideDriverService$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // Throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideDriverService$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
