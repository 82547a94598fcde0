/*
 * Supplies the Retrofit from NetworkModule's provideRetrofit$manager_prodRelease, built from an
 * OkHttpClient and a Gson. The constructor and create store the module and both providers without
 * calling them. get reads one client and one Gson per call and routes them through the static
 * method, which forwards to the module and throws NullPointerException on a null result.
 */
package com.sellero.manager.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofit$manager_prodReleaseFactory
    implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideRetrofit$manager_prodReleaseFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Each get reads the providers again, so whether successive calls share a client or a Gson is
    // up to those providers.
    return provideRetrofit$manager_prodRelease(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideRetrofit$manager_prodReleaseFactory create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideRetrofit$manager_prodReleaseFactory(
        module, okHttpClientProvider, gsonProvider);
  }

  public static Retrofit provideRetrofit$manager_prodRelease(
      NetworkModule instance, OkHttpClient client, Gson gson) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit$manager_prodRelease(client, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
