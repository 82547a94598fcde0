/*
 * Supplies the MessagingService by giving NetworkModule a Retrofit from a provider and checking
 * the result for null. Like the other service factories, it builds a new service on each get().
 * Sharing one instance is therefore left to the module or to the provider that wraps this factory.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.MessagingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideMessagingService$manager_prodReleaseFactory implements Factory<MessagingService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideMessagingService$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MessagingService get() {
    // Both the Retrofit lookup and the module call repeat on every invocation.
    return provideMessagingService$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideMessagingService$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMessagingService$manager_prodReleaseFactory(module, retrofitProvider);
  }

  /**
   * This lets code that already holds the module and a Retrofit build the service without a
   * factory object.
   */
  public static MessagingService provideMessagingService$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // A null service from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideMessagingService$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
