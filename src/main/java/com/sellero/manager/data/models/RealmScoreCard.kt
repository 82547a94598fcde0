/*
 * Realm row for a ScoreCard's summary fields. from() copies them in and stores the score type as
 * its Int code. The scoreCard getter rebuilds a card and maps the code back through
 * ScoreType.getType. Daily scores and events are not kept here; RealmDailyScore and
 * RealmScoreEventAggregate hold them under the same card id.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@Suppress("EqualsOrHashCode")
@RealmClass
open class RealmScoreCard(
        private var id: String = "",
        private var score: Int = 0,
        private var rating: String? = null,
        private var certified: Boolean = false,
        private var milesDriven: Float = 0f,
        private var runtimeInMinutes: Int = 0,
        private var type: Int = 150
) : RealmModel {
    companion object {
        fun from(scoreCard: ScoreCard): RealmScoreCard {
            return RealmScoreCard(
                    id =             scoreCard.id,
                    score =          scoreCard.score,
                    rating =         scoreCard.rating,
                    certified =      scoreCard.certified,
                    milesDriven =    scoreCard.milesDriven,
                    runtimeInMinutes = scoreCard.runtimeInMinutes,
                    type =           scoreCard.type.type
            )
        }
    }

    /**
     * dailyScores and events are always empty lists here, so a card read this way has none of its
     * daily or event data.
     */
    val scoreCard: ScoreCard
        get() {
            return ScoreCard(
                    id =             id,
                    score =          score,
                    rating =         rating,
                    certified =      certified,
                    milesDriven =    milesDriven,
                    runtimeInMinutes = runtimeInMinutes,
                    dailyScores =    listOf(),
                    events =         listOf(),
                    type =           ScoreCard.ScoreType.getType(type)
            )
        }
}
