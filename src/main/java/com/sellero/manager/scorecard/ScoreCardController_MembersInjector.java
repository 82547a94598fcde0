/*
 * Fills ScoreCardController's presenter field from a Provider, once per injectMembers call; the
 * static injectPresenter assigns it directly.
 */
package com.sellero.manager.scorecard;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScoreCardController_MembersInjector implements MembersInjector<ScoreCardController> {
  private final Provider<ScoreCardPresenter> presenterProvider;

  public ScoreCardController_MembersInjector(Provider<ScoreCardPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ScoreCardController instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  // Sets the field without a setter, so the field must be reachable from this package.
  public static void injectPresenter(ScoreCardController instance, ScoreCardPresenter presenter) {
    instance.presenter = presenter;
  }
}
