package com.sellero.manager.scorecard

import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.LineDataSet
import com.sellero.manager.R
import com.sellero.manager.charts.ScoreLineChart
import com.sellero.manager.data.models.DailyScore
import com.sellero.manager.data.models.RealmScoreCard
import com.sellero.manager.data.models.RealmTesting
import com.sellero.manager.data.models.ScoreCard
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScoreCardRulesTest {

    /** A card fetched today holds until the day ends, its days dated as the history opens them; one with no expiry is stale. */
    @Test fun aStoredCardHoldsForItsDayOnly() {
        val provider = RealmTesting.daoProvider()
        val yesterday = LocalDate.now().minusDays(1)
        val card = ScoreCard("V1", 90, "good", false, 3f, 40, listOf(DailyScore(yesterday.toString(), 90, "good")), emptyList())
        provider.dao.putScoreCard(card)
        val stored = provider.dao.getScoreCard("V1", 7)!!
        assertFalse(stored.expired)
        assertEquals(yesterday.toString("EEEE MMM dd, yyyy"), stored.dailyScores.single().date)

        provider.dao.execute { it.insertOrUpdate(RealmScoreCard.from(card.copy(id = "V2"))) }
        assertTrue(provider.dao.getScoreCard("V2", 7)!!.expired)
    }

    /** 60 to 79 is a warning, under 60 bad (80 and up good): the chart's fill runs from its best day's colour to its worst's. */
    @Test fun scoreThresholdsPickTheChartsColours() {
        val context = RuntimeEnvironment.getApplication()
        val chart = ScoreLineChart(context)
        val fill = { scores: List<Int> ->
            chart.setScore(scores)
            ((chart.data.getDataSetByIndex(0) as LineDataSet).fillDrawable as GradientDrawable).colors!!.toList()
        }
        val (warning, bad) = listOf(R.color.SafetyScoreGradientWarning, R.color.SafetyScoreGradientBad).map { ContextCompat.getColor(context, it) }
        assertEquals(listOf(warning, warning), fill(listOf(79, 60)))
        assertEquals(listOf(bad, bad), fill(listOf(59, 1)))
    }
}
