/*
 * Realm rows for a score card's daily scores. from() turns each daily entry into one row, parsing
 * its date string with the yyyy-MM-dd formatter. dailyScore turns a row back into a DailyScore
 * whose date is text in the longer "EEEE MMM dd, yyyy" pattern, not the original string.
 */
package com.sellero.manager.data.models

import com.sellero.manager.DateFormatterDelegate
import io.realm.RealmModel
import io.realm.annotations.RealmClass
import java.util.Date

@Suppress("EqualsOrHashCode")
@RealmClass
open class RealmDailyScore(
        private var id: String = "",
        private var date: Date = Date(),
        private var score: Int = 0,
        private var rating: String? = null
) : RealmModel {
    companion object {
        private val timeFormatter by DateFormatterDelegate("EEEE MMM dd, yyyy")
        private val dateFormatter by DateFormatterDelegate("yyyy-MM-dd")

        /**
         * Every row built here gets the card's id, so rows from the same card share one id and it
         * does not tell them apart.
         */
        fun from(scoreCard: ScoreCard) = scoreCard.dailyScores.map {
            RealmDailyScore(
                    id = scoreCard.id,
                    date = toDate(it.date),
                    score = it.score,
                    rating = it.rating
            )
        }

        private fun toReadableTime(date: Date): String {
            return timeFormatter.format(date)
        }

        private fun toDate(date: String): Date {
            return dateFormatter.parse(date)
        }
    }

    /**
     * Built anew on each read from the stored fields.
     */
    val dailyScore: DailyScore
        get() {
            return DailyScore(toReadableTime(date), score, rating)
        }
}
