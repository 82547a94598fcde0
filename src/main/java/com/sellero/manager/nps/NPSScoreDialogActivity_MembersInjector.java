/*
 * Gives an NPSScoreDialogActivity its presenter, fetched from the stored Provider each time
 * injectMembers runs.
 */
package com.sellero.manager.nps;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NPSScoreDialogActivity_MembersInjector implements MembersInjector<NPSScoreDialogActivity> {
  private final Provider<NPSScorePresenter> presenterProvider;

  public NPSScoreDialogActivity_MembersInjector(Provider<NPSScorePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(NPSScoreDialogActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  // Assigns the field directly; being static, it can run without an injector instance.
  public static void injectPresenter(NPSScoreDialogActivity instance, NPSScorePresenter presenter) {
    instance.presenter = presenter;
  }
}
