/*
 * Supplies the Retrofit from NetworkModule's provideServiceBusRetrofit$manager_prodRelease. The
 * module and the providers are kept from construction. get draws an OkHttpClient and a Gson per
 * call and passes them to the static method, which asks the module and throws NullPointerException
 * if it answers null.
 */
package com.sellero.manager.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideServiceBusRetrofit$manager_prodReleaseFactory
    implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideServiceBusRetrofit$manager_prodReleaseFactory(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The providers are only touched here, so building the factory never asks for a client or a
    // Gson.
    return provideServiceBusRetrofit$manager_prodRelease(module, clientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideServiceBusRetrofit$manager_prodReleaseFactory create(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideServiceBusRetrofit$manager_prodReleaseFactory(
        module, clientProvider, gsonProvider);
  }

  /**
   * Lets code that already holds a module, a client and a Gson get the null-checked Retrofit
   * without a factory.
   */
  public static Retrofit provideServiceBusRetrofit$manager_prodRelease(
      NetworkModule instance, OkHttpClient client, Gson gson) {
    return Preconditions.checkNotNull(
        instance.provideServiceBusRetrofit$manager_prodRelease(client, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
