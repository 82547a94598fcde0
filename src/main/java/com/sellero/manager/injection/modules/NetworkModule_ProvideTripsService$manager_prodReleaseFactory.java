/*
 * Wraps the NetworkModule method that creates a TripsService from a Retrofit, and checks that the
 * result is not null.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.TripsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideTripsService$manager_prodReleaseFactory
    implements Factory<TripsService> {
  /**
   * Both inputs come from the caller. A null from the module becomes a NullPointerException with
   * the message below.
   */
  public static TripsService provideTripsService$manager_prodRelease(
      NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideTripsService$manager_prodRelease(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TripsService get() {
    throw new UnsupportedOperationException("This method is not yet implemented");
  }
}
