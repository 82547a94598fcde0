/*
 * Lets the presenter size the dialog and switch it to the thanks.
 */
package com.sellero.manager.nps;

/**
 * MVP view for the NPS feedback dialog.
 */
public interface NPSFeedbackView {
    void resizeWindow(int width, int height);
    void showThankYou();
}
