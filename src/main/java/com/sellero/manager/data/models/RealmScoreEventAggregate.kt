/*
 * Realm rows for a score card's event aggregates, one per event. Each row stores the card id, the
 * event's own id and the card's type code. scoreEventAggregate rebuilds the event from its own
 * fields.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@Suppress("EqualsOrHashCode")
@RealmClass
open class RealmScoreEventAggregate(
        private var id: String = "",
        private var eventId: String = "",
        private var name: String = "",
        private var count: Int = 0,
        private var rating: String = "",
        private var type: Int = 150
) : RealmModel {
    companion object {
        /**
         * id holds the parent card's id and eventId the event's id. type is copied from the card,
         * so every row of one card has the same code.
         */
        fun from(scoreCard: ScoreCard) = scoreCard.events.map {
            RealmScoreEventAggregate(
                    id = scoreCard.id,
                    eventId = it.id,
                    name = it.name,
                    count = it.count,
                    rating = it.rating,
                    type = scoreCard.type.type
            )
        }
    }

    /**
     * The rebuilt aggregate takes eventId as its id; the card id and type code are dropped.
     */
    val scoreEventAggregate: ScoreEventAggregate
        get() {
            return ScoreEventAggregate(
                    id = eventId,
                    name = name,
                    count = count,
                    rating = rating
            )
        }
}
