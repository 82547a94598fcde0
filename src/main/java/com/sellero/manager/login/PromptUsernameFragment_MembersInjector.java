/*
 * Writes a PromptUsernamePresenter straight into a PromptUsernameFragment's presenter field. The
 * assignment overwrites any presenter already set, and it needs the field to be non-private.
 */
package com.sellero.manager.login;

import dagger.MembersInjector;

public final class PromptUsernameFragment_MembersInjector
    implements MembersInjector<PromptUsernameFragment> {
  @Override
  public void injectMembers(PromptUsernameFragment instance) {
    throw new AssertionError("inject method not yet implemented");
  }

  public static void injectPresenter(
      PromptUsernameFragment instance, PromptUsernamePresenter presenter) {
    instance.presenter = presenter;
  }
}
