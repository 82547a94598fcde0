/*
 * Gives a VehicleGroupsController its presenter: injectMembers draws one from the provider, and
 * the static injectPresenter writes it straight into the controller's presenter field.
 */
package com.sellero.manager.main.home.vehicles.groups;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class VehicleGroupsController_MembersInjector implements MembersInjector<VehicleGroupsController> {
  private final Provider<VehicleGroupsPresenter> presenterProvider;

  public VehicleGroupsController_MembersInjector(Provider<VehicleGroupsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(VehicleGroupsController instance) {
    // A fresh get() runs on each injection, so whether controllers share a presenter is up to the
    // provider.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(VehicleGroupsController instance, VehicleGroupsPresenter presenter) {
    instance.presenter = presenter;
  }
}
