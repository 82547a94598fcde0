/*
 * Shapes an MPAndroidChart PieChart into a partial-ring gauge. The XML constructor reads styled
 * attributes for center text, touch, legend, description and arc geometry. setValue draws two
 * slices, the value and its remainder up to 100: the first is colored by Rating, the second is
 * light gray, and the center shows the rounded value or "- -". The overload that takes a String
 * maps the rating without regard to case, so a null or unknown rating is drawn as no data.
 */
package com.sellero.manager.charts

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.sellero.manager.R

import kotlin.math.roundToInt

class ArcChart : PieChart {
    companion object {
        enum class Rating { GOOD, WARNING, BAD, NO_DATA;
            companion object {
                fun getRating(rating: String?): Rating {
                    // A null or unmatched string falls through to NO_DATA.
                    return when (rating?.toLowerCase()) {
                        "good" -> GOOD
                        "warning" -> WARNING
                        "bad" -> BAD
                        else -> NO_DATA
                    }
                }
            }
        }
    }

    /**
     * When true, setValue recolors the center text to match the rating, overriding the
     * center_text_color attribute.
     */
    private var setCenterTextRatings = true

    /**
     * Attributes are not read here, so PieChart's defaults apply and center-text recoloring stays
     * on.
     */
    constructor(context: Context) : super(context) { }

    constructor(context: Context, attrs: AttributeSet):super(context, attrs) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ArcChart, 0, 0)
        try {
            setCenterTextSize(a.getFloat(R.styleable.ArcChart_center_text_size, 40f))
            setCenterTextColor(a.getColor(R.styleable.ArcChart_center_text_color,
                ContextCompat.getColor(context, R.color.DarkGray)))
            setTouchEnabled(a.getBoolean(R.styleable.ArcChart_touch_enabled, false))
            setCenterTextRatings = a.getBoolean(R.styleable.ArcChart_center_text_ratings, true)
            val legend: Legend = legend
            legend.isEnabled = a.getBoolean(R.styleable.ArcChart_show_legend, true)
            val description = description
            description.text = a.getString(R.styleable.ArcChart_description)
            // Together these defaults make a 270° arc that starts at 135°, which is lower left,
            // and ends at 405°, which is 45° and lower right. That leaves the 90° gap centered at
            // the bottom.
            maxAngle = a.getFloat(R.styleable.ArcChart_max_angle, 270f)
            holeRadius = a.getFloat(R.styleable.ArcChart_hole_radius, 83f)
            rotationAngle = a.getFloat(R.styleable.ArcChart_rotation_angle, 135f)
        } finally {
            // The TypedArray is recycled in finally so that it is returned even if reading an
            // attribute throws.
            a.recycle()
        }
    }

    fun setValue(value: Float, rating: Rating) {
        // The value is assumed to be on a 0–100 scale: 72 gives slices of 72 and 28.
        val percentage = 100 - value
        var values = ArrayList<PieEntry>()
        values.add(PieEntry(value, ""))
        values.add(PieEntry(percentage, ""))
        var dataSet = PieDataSet(values, "")

        val colors = mutableListOf<Int>()
        // The colors line up with the entries by position: the rating color goes to the value
        // slice, and LightGray goes to the remainder.
        colors.add(
            when (rating) {
                Rating.GOOD -> ContextCompat.getColor(context, R.color.SafetyScoreCardGood)
                Rating.WARNING -> ContextCompat.getColor(context, R.color.SafetyScoreCardWarning)
                Rating.BAD -> ContextCompat.getColor(context, R.color.SafetyScoreCardBad)
                Rating.NO_DATA -> ContextCompat.getColor(context, R.color.Gray)
            }
        )
        colors.add(ContextCompat.getColor(context, R.color.LightGray))

        dataSet.colors = colors

        if (setCenterTextRatings) {
            when (rating) {
                Rating.GOOD -> setCenterTextColor(ContextCompat.getColor(context, R.color.SafetyScoreCardGood))
                Rating.WARNING -> setCenterTextColor(ContextCompat.getColor(context, R.color.SafetyScoreCardWarning))
                Rating.BAD -> setCenterTextColor(ContextCompat.getColor(context, R.color.SafetyScoreCardBad))
                Rating.NO_DATA -> setCenterTextColor(ContextCompat.getColor(context, R.color.Gray))
            }
        }

        // Each call replaces the whole data set. Icons and value labels are then hidden, so only
        // the arc itself is drawn.
        data = PieData(dataSet)
        data.dataSet.setDrawIcons(false)
        data.dataSet.setDrawValues(false)

        // roundToInt rounds ties upward, so 72.5 is shown as "73".
        setCenterText(if (rating == Rating.NO_DATA) "- -" else "${value.roundToInt()}")
        invalidate()
        requestLayout()
    }

    /**
     * For example, (85, "GOOD") shows 85 colored with SafetyScoreCardGood.
     */
    fun setValue(value: Int, rating: String?) {
        setValue(value.toFloat(), Rating.getRating(rating))
    }
}
