/*
 * Draws a row of pager dots over a window of at most five pages. Setting totalNumPages jumps to
 * the last page. pageNumber, incrementPage and decrementPage clamp the page and shift
 * firstShownPage only as far as needed to keep it in view, then invalidate. onDraw repaints from
 * currentPage, firstShownPage and dotCount.
 */
package com.sellero.manager.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.sellero.manager.R

/**
 * The history pager's dots: pages run from 0 to totalNumPages, as HistoryPresenter numbers the days
 * (the oldest day 0, today totalNumPages). At most MAX_DOTS dots show, a window that follows the
 * current page, whose dot is marked.
 */
class PagingDotsView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Setting it shows the last page, the day the history opens on.
     */
    var totalNumPages: Int = 0
        set(value) {
            // Negative counts become 0, so dotCount is at least 1 and neither clamp in pageNumber
            // ever gets an empty range.
            field = maxOf(value, 0)
            pageNumber = field
        }

    var currentPage: Int = 0
        private set

    /**
     * Shows the given page, kept within 0..totalNumPages.
     */
    var pageNumber: Int
        get() = currentPage
        set(value) {
            // Example with totalNumPages 9, so five dots: setting page 9 moves firstShownPage from
            // 0 to 5, showing pages 5 to 9. Stepping down to 5 leaves it there, and page 4 drags
            // it to 4.
            currentPage = value.coerceIn(0, totalNumPages)
            // The window moves only as far as it must to hold the current page.
            firstShownPage = firstShownPage.coerceIn(currentPage - dotCount() + 1, currentPage)
                .coerceIn(0, totalNumPages + 1 - dotCount())
            invalidate()
        }

    private var firstShownPage = 0
    private val radius = resources.displayMetrics.density * 3
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun incrementPage() {
        pageNumber = currentPage + 1
    }

    fun decrementPage() {
        pageNumber = currentPage - 1
    }

    /**
     * Pages 0..totalNumPages make totalNumPages + 1 dots, capped at MAX_DOTS.
     */
    private fun dotCount() = minOf(totalNumPages + 1, MAX_DOTS)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height holds two dot diameters plus vertical padding; the width takes what the
        // parent allows.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((radius * 4).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val spacing = radius * 4
        // This start centres the row. With radius 6 px the spacing is 24, and five dots in a 300
        // px view start at x = (300 - 96) / 2 = 102.
        var x = (width - spacing * (dotCount() - 1)) / 2f
        for (page in firstShownPage until firstShownPage + dotCount()) {
            paint.color = ContextCompat.getColor(context, if (page == currentPage) R.color.Blue else R.color.Gray)
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += spacing
        }
    }

    companion object {
        private const val MAX_DOTS = 5
    }
}
