package com.sellero.manager.login;

/**
 * MVP View for the login screen
 */
public interface ILoginView {
    void onLoginSuccess();
    void onLoginFail(String errorMessage);
    /**
     * Receives the username of the account that must reset its password.
     */
    void forcePasswordReset(String username);
    void showLoginField();
}
