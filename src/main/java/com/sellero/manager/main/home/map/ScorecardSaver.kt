package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.DatabaseAccessObject

/**
 * A function object, so saving scorecards can be passed wherever a DAO callback is expected.
 */
internal class ScorecardSaver(
        private val resolvedScoreCards: List<Any>
) : (DatabaseAccessObject) -> Unit {

    override fun invoke(it: DatabaseAccessObject) {
        it.putScoreCard(resolvedScoreCards)
    }

}
