/*
 * Creates the AccountService by passing a Retrofit instance, taken from a provider, to
 * NetworkModule. The service is built on whichever Retrofit the wiring passes to create. Another
 * factory here also yields a Retrofit, so that choice decides which client and converter the
 * service uses.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.AccountService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAccountService$manager_prodReleaseFactory implements Factory<AccountService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAccountService$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountService get() {
    // A Retrofit is fetched from the provider on every call, and the module is asked for a fresh
    // service each time.
    return provideAccountService$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideAccountService$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAccountService$manager_prodReleaseFactory(module, retrofitProvider);
  }

  public static AccountService provideAccountService$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // Rejects a null service with a NullPointerException that carries this message.
    return Preconditions.checkNotNull(instance.provideAccountService$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
