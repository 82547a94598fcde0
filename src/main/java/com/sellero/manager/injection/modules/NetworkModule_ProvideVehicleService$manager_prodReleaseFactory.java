/*
 * Wraps the NetworkModule method that creates a VehicleService from a Retrofit, and checks that
 * the result is not null.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.VehicleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideVehicleService$manager_prodReleaseFactory
    implements Factory<VehicleService> {
  /**
   * Takes the module and the Retrofit as arguments rather than holding them. A null service from
   * the module surfaces as a NullPointerException with the message below.
   */
  public static VehicleService provideVehicleService$manager_prodRelease(
      NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideVehicleService$manager_prodRelease(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public VehicleService get() {
    throw new UnsupportedOperationException("This method is not yet implemented");
  }
}
