/*
 * Lets the presenter set the window size of the thank-you dialog that has the store link.
 */
package com.sellero.manager.nps;

/**
 * MVP view for the NPS thank-you dialog with the store link.
 */
public interface NPSThanksPlusView {
    void resizeWindow(int width, int height);
}
