/*
 * Builds a Retrofit instance from an OkHttpClient and a Gson, each from its own provider, by
 * calling NetworkModule. The result has the same type as any other Retrofit binding. Service
 * factories therefore use it only if the wiring passes this factory as their Retrofit provider.
 * Each get() rebuilds the Retrofit from freshly resolved inputs.
 */
package com.sellero.manager.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideGoogleServiceRetrofit$manager_prodReleaseFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  /**
   * This client is what the Retrofit uses for its HTTP calls. The client's own configuration comes
   * from the module, through whatever provider is passed in.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideGoogleServiceRetrofit$manager_prodReleaseFactory(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Arguments are evaluated left to right, so the client is obtained before the Gson. An
    // exception from the client provider means the Gson provider is never called.
    return provideGoogleServiceRetrofit$manager_prodRelease(module, clientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideGoogleServiceRetrofit$manager_prodReleaseFactory create(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideGoogleServiceRetrofit$manager_prodReleaseFactory(module, clientProvider, gsonProvider);
  }

  public static Retrofit provideGoogleServiceRetrofit$manager_prodRelease(NetworkModule instance,
      OkHttpClient client, Gson gson) {
    // Throws a NullPointerException with this message if the module returns a null Retrofit.
    return Preconditions.checkNotNull(instance.provideGoogleServiceRetrofit$manager_prodRelease(client, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
