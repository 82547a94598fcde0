/*
 * Holds a driving score summary read from JSON by Gson, with snake_case keys mapped through
 * SerializedName. The type field is marked transient, so Gson neither writes nor reads it.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName

data class ScoreCard(
    val id: String,
    val score: Int,
    val rating: String?,
    val certified: Boolean,
    @SerializedName("miles_driven") val milesDriven: Float,
    @SerializedName("runtime_minutes") val runtimeInMinutes: Int,
    @SerializedName("daily_scores") val dailyScores: List<DailyScore>,
    val events: List<ScoreEventAggregate>,

    @Transient val type: ScoreType = ScoreType.WEEK,
    val expired: Boolean = false
) {
    enum class ScoreType(val type: Int) {
        WEEK(7),
        MONTH(30),
        ALL(150);

        companion object {
            /**
             * Maps a raw day count back to its period: 30 gives MONTH, while any other value, such
             * as 14, throws an Exception.
             */
            fun getType(raw: Int): ScoreType {
                return when (raw) {
                    WEEK.type -> WEEK
                    MONTH.type -> MONTH
                    ALL.type -> ALL
                    else -> throw Exception("Invalid input. No ScoreType associated with `$raw`")
                }
            }
        }
    }
}
