/*
 * Exposes the response's boolean data field through success(); it is false when the field is
 * absent.
 */
package com.sellero.manager.data.network.responses;

public final class FeedbackResponse {
    private boolean data;

    public final boolean success() {
        return data;
    }
}
