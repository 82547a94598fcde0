/*
 * Supplies the Retrofit that NetworkModule's provideReauthRetrofit$manager_prodRelease makes from
 * an OkHttpClient and a Gson. The module and the providers are stored at construction. get reads
 * each provider once per call, and the static method rejects a null from the module with a
 * NullPointerException.
 */
package com.sellero.manager.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideReauthRetrofit$manager_prodReleaseFactory
    implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideReauthRetrofit$manager_prodReleaseFactory(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Which OkHttpClient ends up here depends only on the provider given at construction; nothing
    // in this class selects a particular client.
    return provideReauthRetrofit$manager_prodRelease(module, clientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideReauthRetrofit$manager_prodReleaseFactory create(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideReauthRetrofit$manager_prodReleaseFactory(
        module, clientProvider, gsonProvider);
  }

  public static Retrofit provideReauthRetrofit$manager_prodRelease(
      NetworkModule instance, OkHttpClient client, Gson gson) {
    return Preconditions.checkNotNull(
        instance.provideReauthRetrofit$manager_prodRelease(client, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
