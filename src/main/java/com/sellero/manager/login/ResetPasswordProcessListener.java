package com.sellero.manager.login;

/**
 * Listener for an enclosing reset password fragment to interact with
 * enclosed fragments in the reset password process
 */
public interface ResetPasswordProcessListener {
    /**
     * Lets an enclosed fragment ask the enclosing one to move to the given state.
     */
    void proceed(ResetPasswordState state);
    void quitProcess();
}
