/*
 * Dagger members injector that sets the presenter field of a HomeController to a HomePresenter
 * taken from a provider.
 */
package com.sellero.manager.main.home;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeController_MembersInjector implements MembersInjector<HomeController> {
  private final Provider<HomePresenter> presenterProvider;

  public HomeController_MembersInjector(Provider<HomePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(HomeController instance) {
    // get() runs on every injection, so the provider's scope decides whether controllers share one
    // presenter.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(HomeController instance, HomePresenter presenter) {
    instance.presenter = presenter;
  }
}
