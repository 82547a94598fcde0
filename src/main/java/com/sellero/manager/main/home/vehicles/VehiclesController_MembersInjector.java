/*
 * Dagger members injector that sets a VehiclesController's presenter field from a
 * VehiclesPresenter provider.
 */
package com.sellero.manager.main.home.vehicles;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VehiclesController_MembersInjector implements MembersInjector<VehiclesController> {
  private final Provider<VehiclesPresenter> presenterProvider;

  public VehiclesController_MembersInjector(Provider<VehiclesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(VehiclesController instance) {
    // The provider is called once for each injected controller, so its scope decides presenter
    // sharing.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(VehiclesController instance, VehiclesPresenter presenter) {
    instance.presenter = presenter;
  }
}
