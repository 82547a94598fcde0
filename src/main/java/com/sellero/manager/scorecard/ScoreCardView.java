/*
 * The presenter's two calls into the score card screen: the vehicle's label and the card's data.
 */
package com.sellero.manager.scorecard;

import com.sellero.manager.data.models.ScoreCard;

/**
 * MVP view for a vehicle's safety score card.
 */
public interface ScoreCardView {
    /**
     * Receives the vehicle's label for the toolbar.
     */
    void initialize(String label);
    void displayScoreCard(ScoreCard scoreCard);
}
