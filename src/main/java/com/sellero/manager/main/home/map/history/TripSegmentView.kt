/*
 * Builds a vertical timeline of trip events inside a LinearLayout. loadEvents rebuilds every child
 * on each call. It walks the events in reverse of the given order, inserts a weekday divider
 * wherever two neighbouring events start on different days, and adds one inflated event row per
 * event. Each row's icon, connector colour, text and style depend on the event's subtype. Every
 * row from the first divider onward is dimmed to half opacity.
 */
package com.sellero.manager.main.home.map.history

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.sellero.manager.R
import com.sellero.manager.data.models.TripEvent
import com.sellero.manager.hide
import com.sellero.manager.inflate
import com.sellero.manager.show
import kotlinx.android.synthetic.main.day_transistion_segment_layout.view.*
import kotlinx.android.synthetic.main.event_segment_layout.view.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class TripSegmentView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0,
                                                defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // Rows stack top to bottom in the order loadEvents adds them.
        orientation = LinearLayout.VERTICAL
    }

    fun loadEvents(events: List<TripEvent>) {
        // Removes the old rows without requesting a layout pass; the invalidate at the end asks
        // for a redraw once all new rows are in place.
        removeAllViewsInLayout()
        // Once a day change has been passed, every following event is blocked out
        var hasDayTransition = false
        // The reversal means the last event of the given list becomes the top row and the first
        // becomes the bottom row.
        events.reversed()
                .forEachIndexed { index, event ->
                    // Add the appropriate day delimiter if necessary
                    if (index - 1 in 0..(events.size - 1)) {
                        // This runs for every row except the first, comparing the row added just
                        // before with this one, both in the device's default time zone.
                        val previousStartDate = DateTime(events.reversed()[index - 1].startDate)
                                .withZone(DateTimeZone.getDefault())
                        val startDate = DateTime(event.startDate)
                                .withZone(DateTimeZone.getDefault())
                        // Only the day of year is compared, so events at 23:50 and 00:10 get a
                        // divider between them, labelled with the earlier row's weekday.
                        if (previousStartDate.dayOfYear != startDate.dayOfYear) {
                            addView(prepareDayTransitionSegment(previousStartDate))
                            // The flag is never reset, so this row and every later row is dimmed.
                            hasDayTransition = true
                        }
                    }
                    addView(prepareEventSegment(event, hasDayTransition))
                }
        super.invalidate()
    }

    /**
     * Inflates one row and styles it by event subtype; shouldBlockOut sets every part to 0.5
     * alpha, otherwise to full opacity.
     */
    private fun prepareEventSegment(event: TripEvent, shouldBlockOut: Boolean): View {
        val eventView = inflate(R.layout.event_segment_layout)
        // Configure
        eventView.eventChronoTextView.text = event.chronoDisplay
        // Ensure it is the default
        eventView.eventChronoTextView.setTypeface(null, Typeface.NORMAL)
        eventView.eventAddressTextView.text = event.address

        // The connector is shown by default; only a TripStart row hides it.
        eventView.eventSegmentConnectorView.show()
        when (event) {
            is TripEvent.TripStart -> {
                eventView.eventSegmentConnectorView.hide()
            }
            is TripEvent.TripEnd -> {
                // An in-progress trip end gets a pulsing icon, a blue connector and an italic
                // label in place of the first address line.
                if (event.inProgress) {
                    // Show the in-progress icon
                    eventView.eventSegmentImageView.setImageDrawable(ContextCompat.getDrawable(eventView.context,
                                                                                               R.drawable.ic_trip_in_progress_icon))
                    eventView.eventSegmentImageView.layoutParams.let { layoutParams ->
                        val adaptedLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                        // The margin is set in raw pixels, not dp.
                        adaptedLayoutParams.topMargin = 5
                    }
                    // Animate
                    ObjectAnimator.ofPropertyValuesHolder(
                        eventView.eventSegmentImageView,
                        PropertyValuesHolder.ofFloat("scaleX",
                                                     1.3f),
                        PropertyValuesHolder.ofFloat("scaleY",
                                                     1.3f)).apply {
                        // With REVERSE and INFINITE repeat, the icon grows to 1.3x over 500 ms,
                        // shrinks back over the next 500 ms and keeps looping; nothing here
                        // cancels it.
                        duration = 500
                        repeatCount = ObjectAnimator.INFINITE
                        repeatMode = ObjectAnimator.REVERSE
                        interpolator = AccelerateInterpolator()
                    }.start()

                    // Change vertical segment color
                    eventView.eventSegmentConnectorView.setBackgroundColor(ContextCompat.getColor(eventView.context,
                                                                                                  R.color.Blue))

                    // Replace the first address line with the italic in-progress label
                    eventView.eventAddressTextView.text = SpannableStringBuilder().apply {
                        append(eventView.context.getText(R.string.trip_info_in_progress))
                        setSpan(StyleSpan(Typeface.ITALIC), 0, length, 0)
                        // Keeps the address from its first line break onward, so "12 Main
                        // St\nSpringfield" becomes the label followed by "\nSpringfield"; with no
                        // line break only the label is shown.
                        val lineBreakIndex = event.address.indexOfFirst { it == '\n' }
                        if (lineBreakIndex >= 0) append(event.address.substring(lineBreakIndex..event.address.lastIndex))
                    }
                } else {
                    // Show still icon
                    eventView.eventSegmentImageView.setImageDrawable(ContextCompat.getDrawable(eventView.context,
                                                                                               R.drawable.ic_trip_segment_ellipse))
                    // A finished trip end keeps the static dot icon and gets a grey connector.
                    eventView.eventSegmentConnectorView.setBackgroundColor(ContextCompat.getColor(eventView.context,
                                                                                                  R.color.Gray))
                }
            }
            is TripEvent.TripIdle -> {
                // Modify the chrono marker
                eventView.eventChronoTextView.text = eventView.context.getString(R.string.trip_event_idle,
                                                                                 event.chronoDisplay)
                // Idle rows wrap the chrono text in the idle format string and switch to italics,
                // overriding the NORMAL typeface set above.
                eventView.eventChronoTextView.setTypeface(null,
                                                          Typeface.ITALIC)
            }
        }

        if (shouldBlockOut) {
            eventView.eventChronoTextView.alpha = 0.5f
            eventView.eventAddressTextView.alpha = 0.5f
            eventView.eventSegmentImageView.alpha = 0.5f
            eventView.eventSegmentConnectorView.alpha = 0.5f
        } else {
            eventView.eventChronoTextView.alpha = 1f
            eventView.eventAddressTextView.alpha = 1f
            eventView.eventSegmentImageView.alpha = 1f
            eventView.eventSegmentConnectorView.alpha = 1f
        }

        return eventView
    }

    /**
     * Builds the divider row, labelled with previousDate's short weekday name in the default
     * locale, for example "Mon".
     */
    private fun prepareDayTransitionSegment(previousDate: DateTime): View {
        val transitionView = inflate(R.layout.day_transistion_segment_layout)
        // Renders this divider in a software layer instead of a hardware one.
        transitionView.setLayerType(View.LAYER_TYPE_SOFTWARE,
                                    null)
        transitionView.transitionDayTextView.text = previousDate.dayOfWeek()
            .asShortText
        return transitionView
    }

}
