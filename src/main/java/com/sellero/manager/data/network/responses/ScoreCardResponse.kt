package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.ScoreCard

/**
 *
 *
 * Response handler for scorecard requests.
 */
data class ScoreCardResponse(val data: List<ScoreCard>)
