/*
 * Has one resize callback and one method per follow-up dialog: feedback or either thank-you.
 */
package com.sellero.manager.nps;

/**
 * MVP view for the NPS score dialog: sized by its presenter, then followed by the screen for the
 * score's band.
 */
public interface NPSScoreView {
    void resizeWindow(int width, int height);
    void showFeedback();
    void showThankYouBasic();
    void showThankYouPlus();
}
