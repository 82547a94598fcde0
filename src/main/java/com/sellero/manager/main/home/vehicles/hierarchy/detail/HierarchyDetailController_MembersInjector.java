/*
 * Provides a HierarchyDetailController with its presenter: injectMembers gets one from the held
 * provider and passes it to the static injectPresenter, which stores it in the controller's
 * presenter field.
 */
package com.sellero.manager.main.home.vehicles.hierarchy.detail;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class HierarchyDetailController_MembersInjector implements MembersInjector<HierarchyDetailController> {
  private final Provider<HierarchyDetailPresenter> presenterProvider;

  public HierarchyDetailController_MembersInjector(Provider<HierarchyDetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(HierarchyDetailController instance) {
    // The provider is called on each injection, so presenter reuse depends on how the provider is
    // set up.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(HierarchyDetailController instance, HierarchyDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
