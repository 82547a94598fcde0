/*
 * Dagger members injector that sets a ConversationActivity's presenter field from a
 * ConversationPresenter provider.
 */
package com.sellero.manager.main.home.messaging.conversation;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConversationActivity_MembersInjector implements MembersInjector<ConversationActivity> {
  private final Provider<ConversationPresenter> presenterProvider;

  public ConversationActivity_MembersInjector(Provider<ConversationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ConversationActivity instance) {
    // The provider is queried on every injection, so its scope decides whether activities share a
    // presenter.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ConversationActivity instance,
      ConversationPresenter presenter) {
    instance.presenter = presenter;
  }
}
