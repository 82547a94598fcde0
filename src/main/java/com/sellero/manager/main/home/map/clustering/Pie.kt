/*
 * Builds a round pie-chart bitmap for a cluster of vehicles, with one colored slice per pin color,
 * a white inner disc and the vehicle count in the middle. bind turns the cluster into per-color
 * sweep angles and a label, and imageOfCanvas draws from that stored state. bind must therefore
 * run before each imageOfCanvas call. One instance is reused for every cluster, so the angles are
 * cleared on each bind, while pieSize only ever grows.
 */
package com.sellero.manager.main.home.map.clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.SparseArray
import com.google.maps.android.clustering.Cluster
import com.sellero.manager.convertDpToPixel
import com.sellero.manager.convertSpToPixels
import com.sellero.manager.data.models.RealmVehicle
import kotlin.math.ceil
import kotlin.math.max

class Pie(context: Context) {
    companion object {
        private var ANCHOR_U = 0.5F
        private var ANCHOR_V = 0.5F
        private var MIN_PIE_SIZE_DP = 48.0F
        private var TEXT_SIZE_SP = 14.0F
        private var MARGIN_DP = 8.0F
    }

    /**
     * Keyed by ARGB color int; each value is that color's total sweep in degrees, and the values
     * of one bound cluster add up to 360.
     */
    private val angles = SparseArray<Float>()
    private val textSize: Float = convertSpToPixels(TEXT_SIZE_SP, context.resources).toFloat()
    private val margin: Float = convertDpToPixel(MARGIN_DP, context.resources).toFloat()
    /**
     * Starts at 48dp in pixels and is widened by imageOfCanvas when the label needs more room; it
     * is never shrunk, so later pies keep the largest size reached.
     */
    private var pieSize: Float = convertDpToPixel(MIN_PIE_SIZE_DP, context.resources).toFloat()
    private var labelText = ""

    val anchorU get() = ANCHOR_U

    val anchorV get() = ANCHOR_V

    fun bind(cluster: Cluster<RealmVehicle>) {
        angles.clear()

        val count = cluster.size.toFloat()
        // Each vehicle's share of the circle: a cluster of 4 gives 90 degrees per vehicle.
        val increment = 1 / count * 360
        labelText = count.toInt().toString()

        cluster.items.forEach { vehicle ->
            val color = VehicleClusterRenderer.PIN_COLORS[vehicle.speedIcon] ?: Color.BLACK
            // Vehicles with the same color add up into one slice; for 3 red and 1 blue vehicles,
            // red gets 270 and blue 90.
            angles.put(color, angles.get(color, 0.0f) + increment)
        }
    }

    fun imageOfCanvas(): Bitmap {
        val labelTextSize = TextPaint()
        labelTextSize.apply {
            textSize = this@Pie.textSize
            color = Color.BLACK
        }

        val textWidth = labelTextSize.measureText(labelText, 0, labelText.length)
        // The pie must fit the label plus a margin on each side, but is never smaller than its
        // current size.
        pieSize = max(textWidth + (2 * margin), pieSize)
        val rectF = RectF(0F, 0F, pieSize, pieSize)

        val bitmap = Bitmap.createBitmap(pieSize.toInt(), pieSize.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        // Minus 90 degrees starts the first slice at the top of the circle. Slices follow
        // PIN_COLORS order, and colors with no vehicles sweep 0, so they draw nothing.
        var startAngle = -90.0f
        VehicleClusterRenderer.PIN_COLORS.values.forEach { color ->
            val sweepAngle = angles.get(color, 0.0f)
            paint.color = color

            canvas.drawArc(rectF, startAngle, sweepAngle, true, paint)

            startAngle += sweepAngle
        }

        val circle = Path()
        // The radius is the margin smaller than the pie, so only an outer ring of slices, margin
        // wide, stays visible around the white disc.
        circle.addCircle(pieSize / 2, pieSize / 2, (pieSize / 2) - margin, Path.Direction.CW)

        val background = Paint(Paint.ANTI_ALIAS_FLAG)
        background.style = Paint.Style.FILL
        background.color = Color.WHITE
        canvas.drawPath(circle, background)

        // The layout width is the measured text width rounded up, so the count stays on one line
        // and translate below can center it.
        val text = StaticLayout(labelText, labelTextSize, ceil(textWidth).toInt(), Layout.Alignment.ALIGN_CENTER, 1F, 0.0F,
            false)

        canvas.save()
        // calculate x and y position where your text will be placed
        canvas.translate((pieSize / 2) - (text.width / 2), (pieSize / 2) - (text.height / 2))
        text.draw(canvas)
        canvas.restore()

        return bitmap
    }
}
