/*
 * Shows score events as list rows, each with a name and a count whose colors follow the event's
 * rating and whose leading icon follows its id. setData replaces the whole list, and each view
 * holder styles its row's two text views on bind. An unknown rating or id maps to 0, which the
 * binder reads as "keep the current colors" or "no icon".
 */
package com.sellero.manager.scorecard

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sellero.manager.R
import com.sellero.manager.data.models.ScoreEventAggregate
import com.sellero.manager.inflate

class ScoreCardViolationsAdapter(
    private val items: MutableList<ScoreEventAggregate> = mutableListOf()
) : RecyclerView.Adapter<ScoreCardViolationsAdapter.ViewHolder>() {

    /**
     * Copies the given elements into items, so later changes to the caller's list don't show.
     * notifyDataSetChanged redraws every row because no per-item diff is done.
     */
    fun setData(data: List<ScoreEventAggregate>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.safety_score_card_violation_list_item))

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(event: ScoreEventAggregate) {
            with(view) {
                findViewById<TextView>(R.id.safetyScoreCardListTitle).apply {
                    text = event.name
                }
                findViewById<TextView>(R.id.safetyScoreCardListCount).apply {
                    text = event.count.toString()
                    val background = colorPickerBackground(event.rating)
                    val foreground = colorPickerForeground(event.rating)
                    // A 0 resource means the rating was not recognized, so the current colors are
                    // kept; getColor would fail on resource 0.
                    if (background != 0) setBackgroundColor(ContextCompat.getColor(context, background))
                    if (foreground != 0) setTextColor(ContextCompat.getColor(context, foreground))

                    val icon = iconPicker(event.id)
                    // The icon is tinted with the same foreground color as the count text.
                    var drawable = if (icon != 0) ContextCompat.getDrawable(context, icon) else null
                    if (foreground != 0) drawable?.setColorFilter(ContextCompat.getColor(context, foreground), PorterDuff.Mode.SRC_IN)
                    // A null drawable clears any start icon left from a recycled row.
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
        }

        // Maps an event id to its icon, for example "brake" gives ic_bracking; any other id yields
        // 0, for no icon.
        @DrawableRes
        private fun iconPicker(id: String): Int =
            when (id) {
                "left" -> R.drawable.ic_left_cornering
                "accel" -> R.drawable.ic_acceleration
                "brake" -> R.drawable.ic_bracking
                "right" -> R.drawable.ic_right_cornering
                "speed" -> R.drawable.ic_speeding
                else -> 0
            }

        // Gives the text and icon color for a rating. Matching is exact and case-sensitive, so
        // "Good" yields 0.
        @ColorRes
        private fun colorPickerForeground(rating: String): Int =
            when (rating) {
                "good" -> R.color.SafetyScoreCardGood
                "warning" -> R.color.SafetyScoreCardWarning
                "bad" -> R.color.SafetyScoreCardBad
                else -> 0
            }

        // Gives the count's background for the same three ratings, and 0 otherwise.
        @ColorRes
        private fun colorPickerBackground(rating: String): Int =
            when (rating) {
                "good" -> R.color.SafetyScoreCardGoodBackground
                "warning" -> R.color.SafetyScoreCardWarningBackground
                "bad" -> R.color.SafetyScoreCardBadBackground
                else -> 0
            }
    }
}
