/*
 * Wraps the NetworkModule method that turns a Retrofit into a ResetPasswordService, and refuses to
 * pass on a null result.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.services.ResetPasswordService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideResetPasswordService$manager_prodReleaseFactory
    implements Factory<ResetPasswordService> {
  /**
   * The caller chooses which Retrofit to pass. A null from the module raises a
   * NullPointerException with the message below instead of being returned.
   */
  public static ResetPasswordService provideResetPasswordService$manager_prodRelease(
      NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideResetPasswordService$manager_prodRelease(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ResetPasswordService get() {
    throw new UnsupportedOperationException("This method is not yet implemented");
  }
}
