/*
 * The presenter's only hook into the basic thank-you dialog: its window size.
 */
package com.sellero.manager.nps;

/**
 * MVP view for the plain NPS thank-you dialog.
 */
public interface NPSThanksBasicView {
    void resizeWindow(int width, int height);
}
