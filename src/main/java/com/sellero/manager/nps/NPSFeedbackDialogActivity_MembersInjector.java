/*
 * Sets an NPSFeedbackDialogActivity's presenter field from a Provider, which is asked once per
 * injectMembers call.
 */
package com.sellero.manager.nps;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NPSFeedbackDialogActivity_MembersInjector implements MembersInjector<NPSFeedbackDialogActivity> {
  private final Provider<NPSFeedbackPresenter> presenterProvider;

  public NPSFeedbackDialogActivity_MembersInjector(Provider<NPSFeedbackPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(NPSFeedbackDialogActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  // Writes the field directly, so the field needs package visibility; the method can also be
  // called on its own.
  public static void injectPresenter(NPSFeedbackDialogActivity instance, NPSFeedbackPresenter presenter) {
    instance.presenter = presenter;
  }
}
