/*
 * Sets a ForcedResetVerificationPresenter on a ForcedResetVerificationFragment: injectPresenter
 * writes the fragment's presenter field directly, so that field must stay visible within this
 * package.
 */
package com.sellero.manager.login;

import dagger.MembersInjector;

public final class ForcedResetVerificationFragment_MembersInjector
    implements MembersInjector<ForcedResetVerificationFragment> {
  @Override
  public void injectMembers(ForcedResetVerificationFragment instance) {
    throw new AssertionError("inject method not yet implemented");
  }

  public static void injectPresenter(
      ForcedResetVerificationFragment instance, ForcedResetVerificationPresenter presenter) {
    instance.presenter = presenter;
  }
}
