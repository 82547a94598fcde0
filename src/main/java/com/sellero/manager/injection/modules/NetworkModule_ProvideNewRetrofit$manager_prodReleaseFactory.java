/*
 * Builds the Retrofit that NetworkModule's provideNewRetrofit$manager_prodRelease makes from an
 * OkHttpClient and a Gson. The constructor and create only store the module and the two providers.
 * get pulls one value from each provider and hands them to the static method, which asks the
 * module and throws NullPointerException if it returns null.
 */
package com.sellero.manager.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideNewRetrofit$manager_prodReleaseFactory
    implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideNewRetrofit$manager_prodReleaseFactory(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The providers are queried on every call rather than at construction, so the client and Gson
    // are whatever the providers yield at that moment.
    return provideNewRetrofit$manager_prodRelease(module, clientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideNewRetrofit$manager_prodReleaseFactory create(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideNewRetrofit$manager_prodReleaseFactory(
        module, clientProvider, gsonProvider);
  }

  public static Retrofit provideNewRetrofit$manager_prodRelease(
      NetworkModule instance, OkHttpClient client, Gson gson) {
    return Preconditions.checkNotNull(
        instance.provideNewRetrofit$manager_prodRelease(client, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
