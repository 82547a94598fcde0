/*
 * Injects the presenter into a StarredVehiclesController: injectMembers obtains one from the
 * provider, and the static injectPresenter assigns it directly to the controller's presenter
 * field.
 */
package com.sellero.manager.main.home.vehicles.starred;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class StarredVehiclesController_MembersInjector implements MembersInjector<StarredVehiclesController> {
  private final Provider<StarredVehiclesPresenter> presenterProvider;

  public StarredVehiclesController_MembersInjector(Provider<StarredVehiclesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(StarredVehiclesController instance) {
    // get() runs on every injection, so whether presenters are shared is decided by the provider.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(StarredVehiclesController instance, StarredVehiclesPresenter presenter) {
    instance.presenter = presenter;
  }
}
