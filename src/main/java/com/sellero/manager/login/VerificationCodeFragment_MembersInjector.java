/*
 * Writes a VerificationCodePresenter directly into a VerificationCodeFragment's presenter field,
 * replacing any earlier value. The field must be visible within this package.
 */
package com.sellero.manager.login;

import dagger.MembersInjector;

public final class VerificationCodeFragment_MembersInjector
    implements MembersInjector<VerificationCodeFragment> {
  @Override
  public void injectMembers(VerificationCodeFragment instance) {
    throw new AssertionError("inject method not yet implemented");
  }

  public static void injectPresenter(
      VerificationCodeFragment instance, VerificationCodePresenter presenter) {
    instance.presenter = presenter;
  }
}
