package com.sellero.manager.feedback;

import dagger.MembersInjector;

public final class FeedbackActivity_MembersInjector {

  public static void injectPresenter(FeedbackActivity instance, FeedbackPresenter presenter) {
    instance.presenter = presenter;
  }

}
