/*
 * Gives an AllVehiclesController its presenter: injectMembers takes one presenter from the held
 * provider and passes it to the static injectPresenter, which assigns it straight to the
 * controller's field.
 */
package com.sellero.manager.main.home.vehicles.all;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AllVehiclesController_MembersInjector implements MembersInjector<AllVehiclesController> {
  private final Provider<AllVehiclesPresenter> presenterProvider;

  public AllVehiclesController_MembersInjector(Provider<AllVehiclesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AllVehiclesController instance) {
    // The provider is asked again on every call, so repeated injections may or may not share one
    // presenter.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(AllVehiclesController instance, AllVehiclesPresenter presenter) {
    instance.presenter = presenter;
  }
}
