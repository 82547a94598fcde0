/*
 * Hands out the OkHttpClient built by NetworkModule, with no inputs besides the module. Every
 * get() calls the module again and throws a NullPointerException on a null client. Any sharing of
 * one client, with its connection pool, must therefore come from the module or from the provider
 * that wraps this factory.
 */
package com.sellero.manager.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideHttpClient$manager_prodReleaseFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvideHttpClient$manager_prodReleaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient$manager_prodRelease(module);
  }

  public static NetworkModule_ProvideHttpClient$manager_prodReleaseFactory create(
      NetworkModule module) {
    return new NetworkModule_ProvideHttpClient$manager_prodReleaseFactory(module);
  }

  public static OkHttpClient provideHttpClient$manager_prodRelease(NetworkModule instance) {
    // The check message names the contract that a non-nullable provision may not yield null.
    return Preconditions.checkNotNull(instance.provideHttpClient$manager_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
