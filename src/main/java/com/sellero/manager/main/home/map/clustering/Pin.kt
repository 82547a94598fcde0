/*
 * Draws the marker for a single vehicle: a filled circle with a border at the top left, a label
 * tag running right from behind it, and a short pole from the circle's bottom to the bitmap's
 * bottom edge. The setters only store colors and text, and imageOfCanvas reads them all when
 * drawing. One instance is shared by all vehicles, so every setter has to be called again for each
 * vehicle before imageOfCanvas. anchorU depends on the width recorded by the last imageOfCanvas,
 * so it must be read after drawing.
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
import com.sellero.manager.convertDpToPixel
import com.sellero.manager.convertSpToPixels
import kotlin.math.floor

class Pin(context: Context) {
    companion object {
        private var ANCHOR_V = 1F
        private var BORDER_WIDTH = 6.0F
        private var CIRCLE_PADDING = 2.0F
        private var MAX_LABEL_LENGTH = 16
        private var CIRCLE_SIZE_DP = 30.0F
        private var TEXT_SIZE_SP = 12.0F

        /**
         * Black at about 30% opacity, used as the border when the vehicle is not highlighted.
         */
        val BORDER_COLOR = 0x4C000000
        val DEFAULT_BG = Color.argb(175, 79, 77, 77)
    }

    /**
     * Width of the last drawn bitmap, written at the end of imageOfCanvas; it stays 0 until the
     * first draw.
     */
    private var imageWidth = 0
    private var textBackground = 0
    private val poleColor = Color.argb(255, 114, 110, 110)
    private val circleSize = convertDpToPixel(CIRCLE_SIZE_DP, context.resources).toFloat()
    private val textSize = convertSpToPixels(TEXT_SIZE_SP, context.resources)
    private var highlight = Color.argb(255, 255, 234, 116)
    private var borderColor = BORDER_COLOR
    private var labelText: CharSequence = ""
    private var textColor = Color.WHITE

    /**
     * Horizontal fraction of the pole's x position (the circle center) within the bitmap. With
     * anchorV at 1, the pole's foot sits on the vehicle's map position.
     */
    val anchorU get() = (CIRCLE_PADDING + (circleSize / 2)) / imageWidth

    val anchorV get() = ANCHOR_V

    fun setPinColor(color: Int) {
        highlight = color
    }

    fun setPinBorderColor(color: Int) {
        borderColor = color
    }

    fun setTextBackground(color: Int) {
        textBackground = color
        // Matched by exact int value. DEFAULT_BG always gets opaque white text, while any other
        // background gets black or white carrying the background's alpha.
        textColor = when (textBackground) {
            DEFAULT_BG -> Color.WHITE
            else -> contrastColor(textBackground)
        }
    }

    /**
     * Returns black or white with the input's alpha. For example, 255,234,116 gives a luminance of
     * about 0.90, so the text is black; 79,77,77 gives about 0.30, so it is white.
     */
    private fun contrastColor(color: Int): Int {
        val alpha = Color.alpha(color).toFloat()
        var d: Int

        // Counting the perceptive luminance (channels scaled to 0..1)
        // human eye favors green color
        val luminance = (0.2126F * Color.red(color) + 0.7152F * Color.green(color) + 0.0722F * Color.blue(color)) / 255

        if (luminance > 0.6F)
            d = 0 // bright colors - black font
        else
            d = 255 // dark colors - white font

        return Color.argb(alpha.toInt(), d, d, d)
    }

    /**
     * A null text returns null and keeps the previous label. Longer text is cut to its first 16
     * characters followed by "...", 19 characters in all.
     */
    fun setLabel(text: CharSequence?): Unit? = text?.let {
        if (text.length > MAX_LABEL_LENGTH) {
            labelText = StringBuilder("...")
                .insert(0, text.subSequence(0, MAX_LABEL_LENGTH))
        } else {
            labelText = text
        }
    }

    fun imageOfCanvas(): Bitmap {
        val labelTextSize = TextPaint()
        labelTextSize.apply {
            textSize = this@Pin.textSize.toFloat()
            color = textColor
        }

        val textWidth = labelTextSize.measureText(labelText, 0, labelText.length)
        // The width is the circle, half a circle more for the tag, and the text. The height is the
        // circle plus half a circle, which becomes the pole.
        val min = CIRCLE_PADDING + textWidth + circleSize * 1.5
        val minY = CIRCLE_PADDING + circleSize * 1.5

        val bitmap = Bitmap.createBitmap(min.toInt(), minY.toInt(), Bitmap.Config.ARGB_8888)
        // Add bitmap to canvas
        val canvas = Canvas(bitmap)

        // The tag starts at the circle's center, so its left half is covered when the circle is
        // drawn later. Its right edge is the bitmap edge.
        val pinRectF =
            RectF(
                CIRCLE_PADDING + circleSize / 2,
                CIRCLE_PADDING,
                bitmap.width.toFloat(),
                circleSize + CIRCLE_PADDING,
            )

        // Draw pin label background
        val pinShape = Path()
        // The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the
        // right-hand corners are rounded. The large 140 radius is clamped to the rectangle, which
        // makes the right end fully round.
        pinShape.addRoundRect(
            pinRectF,
            floatArrayOf(0F, 0F, 140F, 140F, 140F, 140F, 0F, 0F),
            Path.Direction.CW,
        )

        val background = Paint(Paint.ANTI_ALIAS_FLAG)
        background.style = Paint.Style.FILL
        background.color = textBackground
        canvas.drawPath(pinShape, background)

        val text = StaticLayout(
            labelText,
            labelTextSize,
            pinRectF.width().toInt(),
            Layout.Alignment.ALIGN_NORMAL,
            1F,
            0.0F,
            false,
        )

        // Moving circleSize/2 plus padding past the tag's left edge puts the text just right of
        // the circle's outer edge; the vertical offset centers the layout inside the tag.
        canvas.save()
        // calculate x and y position where your text will be placed
        canvas.translate(pinRectF.left + circleSize / 2 + CIRCLE_PADDING, pinRectF.top + (pinRectF.height() - text.height) / 2)
        text.draw(canvas)
        canvas.restore()

        // Draw pole
        val pole = Path()
        // The pole runs down from the bottom of the circle at its center x to the bottom of the
        // bitmap, which is the point that anchorU and anchorV target.
        pole.moveTo(CIRCLE_PADDING + circleSize / 2, circleSize + CIRCLE_PADDING)
        pole.lineTo(CIRCLE_PADDING + circleSize / 2, bitmap.height.toFloat())

        val poleBackground = Paint(Paint.ANTI_ALIAS_FLAG)
        poleBackground.style = Paint.Style.FILL
        poleBackground.color = textBackground
        canvas.drawPath(pole, poleBackground)

        canvas.save()
        // The line is a twelfth of the circle's diameter, rounded down; a 90px circle gives a 7px
        // line.
        poleBackground.strokeWidth = floor(circleSize / 12)
        poleBackground.strokeJoin = Paint.Join.BEVEL
        poleBackground.strokeCap = Paint.Cap.ROUND
        poleBackground.strokeMiter = 10F
        poleBackground.style = Paint.Style.STROKE
        poleBackground.color = poleColor
        canvas.drawPath(pole, poleBackground)
        canvas.restore()

        // Draw pin circle
        val circleRectF = RectF(CIRCLE_PADDING, CIRCLE_PADDING, CIRCLE_PADDING + circleSize, CIRCLE_PADDING + circleSize)
        // The circle is drawn after the tag and the pole, so it covers the tag's left half and the
        // pole's top end.
        val circleShape = Path()
        circleShape.addOval(circleRectF, Path.Direction.CW)

        val circleBackground = Paint(Paint.ANTI_ALIAS_FLAG)
        circleBackground.style = Paint.Style.FILL
        circleBackground.color = highlight
        canvas.drawPath(circleShape, circleBackground)

        // Inset by half the stroke width, so the border stroke stays inside the filled circle
        // instead of spilling past it.
        val circleBorderRectF =
            RectF(
                circleRectF.left + BORDER_WIDTH / 2,
                circleRectF.top + BORDER_WIDTH / 2,
                circleRectF.right - BORDER_WIDTH / 2,
                circleRectF.bottom - BORDER_WIDTH / 2,
            )
        val circleBorderShape = Path()
        circleBorderShape.addOval(circleBorderRectF, Path.Direction.CW)

        val circleBorderBackground = Paint(Paint.ANTI_ALIAS_FLAG)
        circleBorderBackground.strokeWidth = BORDER_WIDTH
        circleBorderBackground.strokeMiter = 10F

        canvas.save()
        circleBorderBackground.style = Paint.Style.STROKE
        circleBorderBackground.color = borderColor
        canvas.drawPath(circleBorderShape, circleBorderBackground)
        canvas.restore()

        // Stored for anchorU, which the caller reads right after this call.
        imageWidth = bitmap.width

        return bitmap
    }
}
