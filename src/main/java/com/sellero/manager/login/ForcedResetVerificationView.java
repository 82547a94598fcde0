package com.sellero.manager.login;

/**
 * MVP View for verification of a reset code sent to the user.
 *
 */
public interface ForcedResetVerificationView {
    /**
     * Sets the state to resent.
     */
    void resent();

    /**
     * Sets the state to verified.
     */
    void verified(String msg);

    /**
     * Sets the state to error.
     */
    void error(String msg);

    /**
     * Sets the state to quit.
     */
    void quit();
}
