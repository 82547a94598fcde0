/*
 * Wraps the NetworkModule method that supplies an NPSService from a Retrofit, and passes the
 * result on only when it is not null.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.NPSService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideNPSService$manager_prodReleaseFactory
    implements Factory<NPSService> {
  /**
   * The caller passes both the module and the Retrofit. If the module returns null, a
   * NullPointerException carrying the message below is thrown instead.
   */
  public static NPSService provideNPSService$manager_prodRelease(
      NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideNPSService$manager_prodRelease(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NPSService get() {
    throw new UnsupportedOperationException("This method is not yet implemented");
  }
}
