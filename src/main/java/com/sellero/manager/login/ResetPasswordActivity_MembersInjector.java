/*
 * Writes a ResetPasswordPresenter directly into a ResetPasswordActivity's presenter field,
 * replacing any earlier value. The field must be visible within this package.
 */
package com.sellero.manager.login;

import dagger.MembersInjector;

public final class ResetPasswordActivity_MembersInjector
    implements MembersInjector<ResetPasswordActivity> {
  @Override
  public void injectMembers(ResetPasswordActivity instance) {
    throw new AssertionError("inject method not yet implemented");
  }

  public static void injectPresenter(
      ResetPasswordActivity instance, ResetPasswordPresenter presenter) {
    instance.presenter = presenter;
  }
}
