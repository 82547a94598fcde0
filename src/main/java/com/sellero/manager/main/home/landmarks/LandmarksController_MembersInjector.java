/*
 * Dagger members injector that assigns a LandmarksPresenter from its provider to the presenter
 * field of a LandmarksController.
 */
package com.sellero.manager.main.home.landmarks;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LandmarksController_MembersInjector implements MembersInjector<LandmarksController> {
  private final Provider<LandmarksPresenter> presenterProvider;

  public LandmarksController_MembersInjector(Provider<LandmarksPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(LandmarksController instance) {
    // The provider is asked anew for each injected controller, so sharing a presenter depends on
    // how that provider is scoped.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(LandmarksController instance, LandmarksPresenter presenter) {
    instance.presenter = presenter;
  }
}
