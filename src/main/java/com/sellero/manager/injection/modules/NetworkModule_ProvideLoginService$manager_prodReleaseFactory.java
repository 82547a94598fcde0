/*
 * Produces the LoginService that NetworkModule builds from a provided Retrofit. The login screens
 * reach this service through the bindings that AppComponent fills. Its requests run on whichever
 * Retrofit the wiring supplies.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.LoginService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideLoginService$manager_prodReleaseFactory implements Factory<LoginService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideLoginService$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LoginService get() {
    // The Retrofit is resolved before the module call. If the provider throws, no service is
    // built.
    return provideLoginService$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideLoginService$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideLoginService$manager_prodReleaseFactory(module, retrofitProvider);
  }

  public static LoginService provideLoginService$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // Throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideLoginService$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
