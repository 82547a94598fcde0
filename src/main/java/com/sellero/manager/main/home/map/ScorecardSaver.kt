/*
 * Wraps the resolved score cards as a DAO callback that stores them all in one putScoreCard call.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.DatabaseAccessObject
import com.sellero.manager.data.models.ScoreCard

internal class ScorecardSaver(
        private val resolvedScoreCards: List<ScoreCard>
) : (DatabaseAccessObject) -> Unit {

    override fun invoke(it: DatabaseAccessObject) {
        it.putScoreCard(resolvedScoreCards)
    }

}
