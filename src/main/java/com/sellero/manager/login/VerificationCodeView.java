package com.sellero.manager.login;

/**
 * MVP view for VerificationCodePresenter in <code>ResetPasswordActivity</code> reset password flow
 */
public interface VerificationCodeView {
    void resent();
    /**
     * Receives the reset code that came out of verification.
     */
    void verified(String newResetCode);
    void error(String err);
}
