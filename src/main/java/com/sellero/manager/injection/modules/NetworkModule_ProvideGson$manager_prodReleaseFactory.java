/*
 * Supplies the Gson that NetworkModule creates, asking the module again on each get() and
 * rejecting null with a NullPointerException. The Retrofit factory consumes this Gson through its
 * gson provider, so it sets the JSON handling of that Retrofit.
 */
package com.sellero.manager.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideGson$manager_prodReleaseFactory implements Factory<Gson> {
  private final NetworkModule module;

  public NetworkModule_ProvideGson$manager_prodReleaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson$manager_prodRelease(module);
  }

  public static NetworkModule_ProvideGson$manager_prodReleaseFactory create(NetworkModule module) {
    return new NetworkModule_ProvideGson$manager_prodReleaseFactory(module);
  }

  public static Gson provideGson$manager_prodRelease(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideGson$manager_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
