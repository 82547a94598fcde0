/*
 * Supplies a HierarchiesController with its presenter: injectMembers fetches one from the provider
 * and the static injectPresenter assigns it directly to the controller's field.
 */
package com.sellero.manager.main.home.vehicles.hierarchy;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class HierarchiesController_MembersInjector implements MembersInjector<HierarchiesController> {
  private final Provider<HierarchiesPresenter> presenterProvider;

  public HierarchiesController_MembersInjector(Provider<HierarchiesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(HierarchiesController instance) {
    // Each injection calls get() again, so sharing a presenter depends on the provider.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(HierarchiesController instance, HierarchiesPresenter presenter) {
    instance.presenter = presenter;
  }
}
