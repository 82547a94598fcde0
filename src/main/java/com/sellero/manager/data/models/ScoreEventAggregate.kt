/*
 * Carries one named event kind with its count and rating.
 */
package com.sellero.manager.data.models

data class ScoreEventAggregate (
    val id: String,
    val name: String,
    val count: Int,
    val rating: String
)
