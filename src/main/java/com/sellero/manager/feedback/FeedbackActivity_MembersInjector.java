/*
 * Injects a FeedbackPresenter into a FeedbackActivity by assigning its presenter field directly,
 * so that field must be visible from this package.
 */
package com.sellero.manager.feedback;

import dagger.MembersInjector;

public final class FeedbackActivity_MembersInjector implements MembersInjector<FeedbackActivity> {
  @Override
  public void injectMembers(FeedbackActivity instance) {
    throw new AssertionError("inject method not yet implemented");
  }

  public static void injectPresenter(FeedbackActivity instance, FeedbackPresenter presenter) {
    instance.presenter = presenter;
  }

}
