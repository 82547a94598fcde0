package com.sellero.manager.login;

/**
 * MVP view for resetting an account's password.
 */
public interface NewPasswordView {
    void progress();
    void error(String err);
    /**
     * Receives the password rules as a single String for display.
     */
    void showRules(String rules);
    void setState(PasswordViewState state);
}
