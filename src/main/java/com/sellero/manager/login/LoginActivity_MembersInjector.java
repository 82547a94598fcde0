/*
 * Writes a LoginPresenter straight into a LoginActivity's presenter field, which is why that field
 * must stay visible within this package.
 */
package com.sellero.manager.login;

import dagger.MembersInjector;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  @Override
  public void injectMembers(LoginActivity instance) {
    throw new AssertionError("inject method not yet implemented");
  }

  public static void injectPresenter(LoginActivity instance, LoginPresenter presenter) {
    instance.presenter = presenter;
  }
}
