/*
 * Supplies AuthenticationInterceptor instances for Dagger. The four providers are stored at
 * construction. Each get() call pulls one value from every provider and passes them to the
 * interceptor's constructor. create() is a static entry point that builds the factory from the
 * same four providers. No instance is cached here, so whether callers share one interceptor
 * depends on the providers and the scope around this factory.
 */
package com.sellero.manager.data.network;

import com.sellero.manager.data.models.PreferencesWrapper;
import com.sellero.manager.data.network.services.LoginService;
import com.sellero.manager.injection.DaoProvider;
import com.sellero.manager.rxbus.RxBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationInterceptor_Factory implements Factory<AuthenticationInterceptor> {
  private final Provider<LoginService> loginServiceProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<PreferencesWrapper> preferencesProvider;

  private final Provider<DaoProvider> daoProvider;

  public AuthenticationInterceptor_Factory(
      Provider<LoginService> loginServiceProvider,
      Provider<RxBus> rxBusProvider,
      Provider<PreferencesWrapper> preferencesProvider,
      Provider<DaoProvider> daoProvider) {
    this.loginServiceProvider = loginServiceProvider;
    this.rxBusProvider = rxBusProvider;
    this.preferencesProvider = preferencesProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    // Argument order must match the AuthenticationInterceptor constructor: login service, bus,
    // preferences, then DAO provider. Each provider is queried again on every call.
    return new AuthenticationInterceptor(
        loginServiceProvider.get(),
        rxBusProvider.get(),
        preferencesProvider.get(),
        daoProvider.get());
  }

  public static AuthenticationInterceptor_Factory create(
      Provider<LoginService> loginServiceProvider,
      Provider<RxBus> rxBusProvider,
      Provider<PreferencesWrapper> preferencesProvider,
      Provider<DaoProvider> daoProvider) {
    return new AuthenticationInterceptor_Factory(
        loginServiceProvider, rxBusProvider, preferencesProvider, daoProvider);
  }
}
