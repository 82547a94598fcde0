/*
 * Checks the MPAndroidChart data that the two chart views build. ArcChart turns a score and a
 * rating into two slices and a centre text. ScoreLineChart turns daily scores into points and a
 * gradient fill.
 */
package com.sellero.manager.charts

import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import org.robolectric.RuntimeEnvironment
import com.github.mikephil.charting.data.LineDataSet
import com.sellero.manager.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Safety score card: the score arc and the daily line chart, as the score card and detail sheet fill them. */
@RunWith(RobolectricTestRunner::class)
class ChartsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Resolves colours the way the charts do, so the comparisons are between ARGB values.
     */
    private fun color(id: Int) = ContextCompat.getColor(context, id)

    @Test
    fun arcShowsScoreAgainstTheRestInRatingColour() {
        val arc = ArcChart(context, Robolectric.buildAttributeSet().build())
        assertEquals(270f, arc.maxAngle)
        assertEquals(135f, arc.rotationAngle)

        // 72 leaves 28 to make up 100: the score slice takes the rating's colour and the rest is
        // light gray.
        arc.setValue(72, "Good")
        val set = arc.data.dataSet
        assertEquals(listOf(72f, 28f), (0 until set.entryCount).map { set.getEntryForIndex(it).value })
        assertEquals(listOf(color(R.color.SafetyScoreCardGood), color(R.color.LightGray)), set.colors)
        assertEquals("72", arc.centerText)

        // An unknown rating turns the score slice gray and replaces the number with "- -".
        arc.setValue(40, "unknown")
        assertEquals(color(R.color.Gray), arc.data.dataSet.colors[0])
        assertEquals("- -", arc.centerText)
    }

    @Test
    fun lineSkipsZeroDaysAndShadesFromBestToWorstScore() {
        val chart = ScoreLineChart(context)
        // Zero counts as no score, so index 1 gets no point, but the x axis still spans all four
        // days, from 0 to 3.
        chart.setScore(listOf(92, 0, 70, 45))

        assertEquals(0f, chart.xAxis.axisMinimum)
        assertEquals(3f, chart.xAxis.axisMaximum)
        val set = chart.data.getDataSetByIndex(0) as LineDataSet
        assertEquals(listOf(0f to 92f, 2f to 70f, 3f to 45f), (0 until set.entryCount).map { set.getEntryForIndex(it).let { e -> e.x to e.y } })
        // good maximum, bad minimum: a warning stop between them
        assertArrayEquals(
            intArrayOf(color(R.color.SafetyScoreGradientGood), color(R.color.SafetyScoreGradientWarning), color(R.color.SafetyScoreGradientBad)),
            (set.fillDrawable as GradientDrawable).colors
        )

        // scores out of range leave the chart's data as it was
        val before = chart.data
        // 120 is out of range, so the chart keeps the very same data object rather than taking an
        // empty one.
        chart.setScore(listOf(120))
        assertSame(before, chart.data)
    }
}
