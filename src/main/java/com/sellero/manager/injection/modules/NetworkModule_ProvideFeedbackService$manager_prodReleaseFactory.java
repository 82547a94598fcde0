/*
 * Supplies the FeedbackService that NetworkModule builds from a Retrofit instance. Both the
 * instance get() and the static helper end in the same null-checked module call. The helper serves
 * callers that already hold a Retrofit and the module.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.FeedbackService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideFeedbackService$manager_prodReleaseFactory implements Factory<FeedbackService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideFeedbackService$manager_prodReleaseFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FeedbackService get() {
    // Nothing is cached: each call obtains a Retrofit from the provider and asks the module for a
    // new service.
    return provideFeedbackService$manager_prodRelease(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideFeedbackService$manager_prodReleaseFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideFeedbackService$manager_prodReleaseFactory(module, retrofitProvider);
  }

  /**
   * This bypasses the provider, so the caller decides which Retrofit backs the service.
   */
  public static FeedbackService provideFeedbackService$manager_prodRelease(NetworkModule instance,
      Retrofit retrofit) {
    // A null service from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFeedbackService$manager_prodRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
