/*
 * Holds the profile screen's state. It keeps a session manager and repositories, both required to
 * be non-null, and exposes navigateToFeedback, which starts from null and which ProfileFragment
 * observes to move to the feedback screen.
 */
package com.sellero.manager.ui.profile;

import androidx.lifecycle.ViewModel;

import b2.d0_2;

import jg.b1_2;

import kotlin.jvm.internal.Intrinsics;

import managers.SessionManager;

import repositories.AllRepositories;

public final class ProfileViewModel extends ViewModel {
   public final SessionManager sessionManager;
   public final AllRepositories allRepositories;
   public final b1_2 navigateToFeedback;

   public ProfileViewModel(SessionManager sessionManager, AllRepositories allRepositories) {
      super();
      Intrinsics.checkNotNullParameter(sessionManager, "sessionManager");
      Intrinsics.checkNotNullParameter(allRepositories, "allRepositories");
      this.sessionManager = sessionManager;
      this.allRepositories = allRepositories;
      this.navigateToFeedback = (b1_2) d0_2.f(null);
   }
}
