/*
 * Lets a presenter toggle the send button and report success or error text.
 */
package com.sellero.manager.feedback;

public interface FeedbackView {
    void enableSendButton();
    void disableSendButton();
    void onSuccess(String message);
    void onError(String message);
}
