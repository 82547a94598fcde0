package com.sellero.manager.login;

/**
 * Queries the user for its username as a view in the reset password flow.
 *
 */
public interface PromptUsernameView {
    /**
     * The state of the view in which handling the username failed.
     */
    void error(String err);

    /**
     * The state of the view in which collaborating classes have handled the username provided by the user, and the View can advance to the next delegate.
     */
    void proceed(String username);
}
