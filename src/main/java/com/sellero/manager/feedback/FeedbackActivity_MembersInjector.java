package com.sellero.manager.feedback;

import dagger.MembersInjector;

public final class FeedbackActivity_MembersInjector implements MembersInjector<FeedbackActivity> {

  public static void injectPresenter(FeedbackActivity instance, FeedbackPresenter presenter) {
    instance.presenter = presenter;
  }

}
