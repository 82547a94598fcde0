/*
 * Shows the given layout as an MPAndroidChart marker, shifted 12 pixels left and 12 pixels up from
 * the highlighted point.
 */
package com.sellero.manager.charts

import android.content.Context

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.utils.MPPointF

class LineChartMarkerDotView (context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    override fun getOffset(): MPPointF {
        return MPPointF(-12F, -12F)
    }
}
