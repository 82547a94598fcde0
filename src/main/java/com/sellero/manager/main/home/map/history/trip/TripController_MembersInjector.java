/*
 * Dagger members injector that sets a TripController's presenter field from a provider of
 * TripPresenter.
 */
package com.sellero.manager.main.home.map.history.trip;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TripController_MembersInjector implements MembersInjector<TripController> {
  private final Provider<TripPresenter> presenterProvider;

  public TripController_MembersInjector(Provider<TripPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(TripController instance) {
    // Every injection calls get(), so the provider's scope decides whether one presenter is
    // shared.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TripController instance, TripPresenter presenter) {
    instance.presenter = presenter;
  }
}
