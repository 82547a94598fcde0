/*
 * Renders a list of integer scores as a smoothed, gradient-filled line chart. The init block sets
 * the look once: no description, legend or zoom, hidden x labels, only the left axis, and a dot
 * marker shown when a point is tapped. setScore rebuilds the data on each call. It plots every
 * non-zero score at its list index and uses EntryYComparator to find the highest and lowest
 * points. It then picks the fill gradient's top and bottom colours from the score bands those two
 * points fall in.
 */
package com.sellero.manager.charts

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.sellero.manager.R
import java.util.Collections

class ScoreLineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LineChart(context, attrs, defStyleAttr) {

    /**
     * Score bands are 80–100 good, 60–79 average and anything else bad; y is truncated to Int
     * before it is compared.
     */
    companion object {
        private const val SCORE_GOOD_LOW = 80
        private const val SCORE_GOOD_HIGH = 100

        private const val SCORE_AVERAGE_LOW = 60
        private const val SCORE_AVERAGE_HIGH = 79

        private const val SCORE_BAD_LOW = 0

        /**
         * Lower bound of the x axis, so the first score (index 0) sits at the left edge.
         */
        private const val SCORE_CHART_BOTTOM_AXIS_CONTRAINT = 0f
    }

    init {
        description.text = ""
        legend.isEnabled = false
        isScaleEnabled = false
        this.xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        this.xAxis.setDrawLabels(false)
        this.axisLeft.setLabelCount(4, false)
        axisLeft.textSize = 15f
        axisLeft.setTextColor(ContextCompat.getColor(context, R.color.Gray))

        this.axisRight.isEnabled = false
        isHighlightPerTapEnabled = true
        val markerView = LineChartMarkerDotView(context, R.layout.line_chart_dot)
        marker = markerView
    }

    fun setScore(scores: List<Int>) {

        xAxis.axisMinimum = SCORE_CHART_BOTTOM_AXIS_CONTRAINT
        // The index of the last score is the right edge, so five scores give an x range of 0–4;
        // zero scores count here even though they are not plotted.
        xAxis.axisMaximum = (scores.size - 1).toFloat()
        xAxis.setLabelCount(scores.size, false)

        val scoresEntryList = ArrayList<Entry>()

        for (i in 0 until scores.size) {
            // Zero scores are skipped, leaving gaps in the x positions that the line joins across.
            if (scores[i] != 0) {
                scoresEntryList.add(Entry(i.toFloat(), scores[i].toFloat()))
            }
        }

        // Needs at least one non-zero score, because Collections.max throws NoSuchElementException
        // on an empty list.
        val maxValue: Entry = Collections.max(scoresEntryList, EntryYComparator())

        // A maximum outside 0–100 returns without setting data, so the chart keeps its previous
        // data while the x range set above has already changed.
        if (maxValue.y < SCORE_BAD_LOW || maxValue.y > SCORE_GOOD_HIGH) {
            return
        }

        axisLeft.granularity = 5f

        val scoresDataSet = LineDataSet(scoresEntryList, "Driver Score Chart")
        scoresDataSet.highLightColor = ContextCompat.getColor(context, R.color.MediumGray)
        scoresDataSet.highlightLineWidth = 1f
        scoresDataSet.setDrawHorizontalHighlightIndicator(true)
        scoresDataSet.lineWidth = 1f
        scoresDataSet.color = ContextCompat.getColor(context, R.color.MediumGray)
        scoresDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        scoresDataSet.setDrawCircles(false)
        scoresDataSet.setDrawValues(false)
        scoresDataSet.setDrawFilled(true)

        //Gradient fill for chart, depending on the min/max score
        val minValue = Collections.min(scoresEntryList, EntryYComparator())

        val scoreGreatGradientColor = ContextCompat.getColor(context, R.color.SafetyScoreGradientGood)
        val scoreAverageGradientColor = ContextCompat.getColor(context, R.color.SafetyScoreGradientWarning)
        val scoreBadGradientColor = ContextCompat.getColor(context, R.color.SafetyScoreGradientBad)

        val gradientColors = mutableListOf<Int>()

        // add first color
        if (SCORE_GOOD_LOW <= maxValue.y.toInt() && SCORE_GOOD_HIGH >= maxValue.y.toInt()) {
            gradientColors.add(scoreGreatGradientColor)
        } else if (SCORE_AVERAGE_LOW <= maxValue.y.toInt() && SCORE_AVERAGE_HIGH >= maxValue.y.toInt()) {
           gradientColors.add(scoreAverageGradientColor)
        } else {
            gradientColors.add(scoreBadGradientColor)
        }

        // add second color
        if (SCORE_GOOD_LOW <= minValue.y.toInt() && SCORE_GOOD_HIGH >= minValue.y.toInt()) {
            gradientColors.add(scoreGreatGradientColor)
        } else if (SCORE_AVERAGE_LOW <= minValue.y.toInt() && SCORE_AVERAGE_HIGH >= minValue.y.toInt()) {
            gradientColors.add(scoreAverageGradientColor)
        } else {
            // When the top is good and the bottom is bad, average is put between them: max 92 and
            // min 45 give good, average, bad; max 70 and min 40 give average, bad; max 90 and min
            // 85 give good, good.
            if (gradientColors.contains(scoreGreatGradientColor)) {
                gradientColors.add(scoreAverageGradientColor)
            }
            gradientColors.add(scoreBadGradientColor)
        }

        // Colours run top to bottom, so the colour of the highest band sits at the top of the
        // fill.
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors.toIntArray())

        scoresDataSet.fillDrawable = gradient

        scoresDataSet.axisDependency = YAxis.AxisDependency.LEFT

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(scoresDataSet)

        val chartData = LineData(dataSets)

        data = chartData
        invalidate()
    }

    /**
     * Orders entries by y only, returning -1, 0 or 1 from the sign of the difference.
     */
    class EntryYComparator : Comparator<Entry> {
        override fun compare(entry1: Entry, entry2: Entry): Int {
            val yFirst = entry1.y
            val ySecond = entry2.y
            return (yFirst - ySecond).let {
                if (it == 0f){
                    0
                } else {
                    if (it > 0) 1 else -1
                }
            }
        }
    }
}
