/*
 * Dagger members injector that sets a MessagingController's presenter field from a
 * MessagingPresenter provider.
 */
package com.sellero.manager.main.home.messaging;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MessagingController_MembersInjector implements MembersInjector<MessagingController> {
  private final Provider<MessagingPresenter> presenterProvider;

  public MessagingController_MembersInjector(Provider<MessagingPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(MessagingController instance) {
    // get() is called once per injected controller instance.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(MessagingController instance, MessagingPresenter presenter) {
    instance.presenter = presenter;
  }
}
