/*
 * Writes a NewPasswordPresenter straight into a NewPasswordFragment's presenter field. The field
 * has to stay non-private for this assignment to compile.
 */
package com.sellero.manager.login;

import dagger.MembersInjector;

public final class NewPasswordFragment_MembersInjector
    implements MembersInjector<NewPasswordFragment> {
  @Override
  public void injectMembers(NewPasswordFragment instance) {
    throw new AssertionError("inject method not yet implemented");
  }

  public static void injectPresenter(
      NewPasswordFragment instance, NewPasswordPresenter presenter) {
    instance.presenter = presenter;
  }
}
