/*
 * Builds the AlertService from a Retrofit instance that a provider supplies, with NetworkModule
 * turning that instance into the service. Which Retrofit configuration backs the service is fixed
 * by the provider given to create, not by this class.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.AlertService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAlertService$manager_prodReleaseFactory implements Factory<AlertService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAlertService$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AlertService get() {
    // Both the Retrofit lookup and the module call repeat on each get(), because this class keeps
    // no instance.
    return provideAlertService$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideAlertService$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAlertService$manager_prodReleaseFactory(module, retrofitProvider);
  }

  public static AlertService provideAlertService$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // A null return from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAlertService$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
