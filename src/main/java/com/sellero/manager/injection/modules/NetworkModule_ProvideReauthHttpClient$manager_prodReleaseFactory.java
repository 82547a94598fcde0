/*
 * Supplies the OkHttpClient that NetworkModule builds around an AuthenticationInterceptor. The
 * constructor and create keep the module and an interceptor provider. get asks that provider for
 * an interceptor each time and passes it to the static method, where the module's result is
 * checked for null.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.network.AuthenticationInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideReauthHttpClient$manager_prodReleaseFactory
    implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<AuthenticationInterceptor> interceptorProvider;

  public NetworkModule_ProvideReauthHttpClient$manager_prodReleaseFactory(
      NetworkModule module, Provider<AuthenticationInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is fetched here rather than stored, so building the factory does not call
    // the interceptor provider.
    return provideReauthHttpClient$manager_prodRelease(module, interceptorProvider.get());
  }

  public static NetworkModule_ProvideReauthHttpClient$manager_prodReleaseFactory create(
      NetworkModule module, Provider<AuthenticationInterceptor> interceptorProvider) {
    return new NetworkModule_ProvideReauthHttpClient$manager_prodReleaseFactory(
        module, interceptorProvider);
  }

  /**
   * Can be called without a factory when the caller already holds the module and an interceptor.
   */
  public static OkHttpClient provideReauthHttpClient$manager_prodRelease(
      NetworkModule instance, AuthenticationInterceptor interceptor) {
    return Preconditions.checkNotNull(
        instance.provideReauthHttpClient$manager_prodRelease(interceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
