/*
 * Plain value holding one day's score, its date string and an optional rating.
 */
package com.sellero.manager.data.models

data class DailyScore(
    val date: String,
    val score: Int,
    val rating: String?
)
