/*
 * Opens the safety scorecard from a vehicle's detail sheet on the map and follows it into the
 * history screen. Controllers are read from the map router's backstack, whose last entry is the
 * screen on top. Each step waits on visible text before checking. The tall screen matters because
 * the violation counts are read with getChildAt, which sees only rows that were laid out.
 */
package com.sellero.manager.scorecard

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sellero.manager.AppTesting
import com.sellero.manager.home
import com.sellero.manager.AppTesting.idleUntil
import com.sellero.manager.AppTesting.texts
import com.sellero.manager.R
import com.sellero.manager.jodaWeekDayMonthYear
import com.sellero.manager.main.home.map.history.HistoryController
import com.sellero.manager.main.home.map.history.trip.TripController
import kotlinx.android.synthetic.main.controller_history.view.*
import kotlinx.android.synthetic.main.safety_score_card.view.*
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // every violation on screen
class ScoreCardControllerTest {

    /** From the detail sheet: the week's card, then the month's, a day picked on its chart and that day's history. */
    @Test fun scoreCardShowsItsTimeframeAndOpensTheDayPicked() {
        val server = AppTesting.server()
        val map = AppTesting.mapWithVehicle(AppTesting.home(), "V200")
        map.view!!.findViewById<View>(R.id.vehicleDetailsScoreCardDetailsButton).performClick()
        val card = (map.router.backstack.last().controller() as ScoreCardController).view!!
        // The score text fills once the card's data has arrived. Checks made earlier would read
        // empty views.
        idleUntil { card.safetyScoreCardArcChartScore.text.isNotEmpty() }
        assertEquals("Van 200", card.safetyScorecardToolbar.subtitle)
        assertEquals("79", card.safetyScoreCardArcChart.centerText)
        assertEquals(listOf("72", "85", "82.5", "2h 27m"), listOf(card.safetyScoreCardLowScore, card.safetyScoreCardHighScore,
            card.safetyScoreCardMilesDriven, card.safetyScoreCardTimeDriven).map { it.text.toString() })
        assertEquals(listOf("Hard Acceleration", "Hard Braking", "Left Cornering", "Right Cornering", "Speeding"),
            texts(card, R.id.safetyScoreCardListTitle))
        // Counts in their rating's colour: none good, one or two a warning, more bad
        val counts = card.safetyScoreCardViolationsRecyclerView.let { list -> (0 until 5).map { list.getChildAt(it).findViewById<TextView>(R.id.safetyScoreCardListCount) } }
        assertEquals(listOf("1", "3", "0", "1", "6"), counts.map { it.text.toString() })
        // Traced: 0 is good, 1 a warning, and 3 and 6 bad. Row by row this gives warning, bad,
        // good, warning, bad.
        assertEquals(listOf(R.color.SafetyScoreCardWarning, R.color.SafetyScoreCardBad, R.color.SafetyScoreCardGood,
            R.color.SafetyScoreCardWarning, R.color.SafetyScoreCardBad).map { ContextCompat.getColor(card.context, it) },
            counts.map { it.currentTextColor })

        card.safetyScoreCardTableLayout.getTabAt(1)!!.select()
        idleUntil { card.safetyScoreCardArcChartScore.text == "30-day score" }
        assertEquals("Violations in the last 30 days", card.safetyScoreCardViolationsLabel.text)
        assertEquals(5, card.safetyScoreCardLineChart.data.getDataSetByIndex(0).entryCount)
        // highlightValue calls the chart's selection listener, and the date and marker texts read
        // below are checked after that call.
        card.safetyScoreCardLineChart.highlightValue(2f, 0) // the third oldest day: three days ago
        val day = DateTime.now().minusDays(3)
        assertEquals(day.toString("EEEE MMM dd, yyyy"), card.safetyScoreCardDateTextView.text)
        assertEquals("85", card.safetyScoreCardMarkerTextView.text)

        card.safetyScoreCardViewDayButton.performClick()
        val controller = map.router.backstack.last().controller() as HistoryController
        var history = controller.view!!
        val dots = history.historyPagingDotsView
        // The day's history loads after the screen opens, so the summary is waited for before it
        // is compared.
        idleUntil { history.historyDaySummaryTextView.text == "Trips: 1 · 9.4 miles · 21 minutes" }
        assertEquals(day.jodaWeekDayMonthYear(), history.historyPagerTitleTextView.text)
        assertEquals(dots.totalNumPages - 3, dots.currentPage)
        // Paged on, to a trip and back: the day paged to stays
        history.historyPagerForwardButton.performClick()
        idleUntil { history.historyDaySummaryTextView.text.startsWith("Trips: 2") }
        // The first row is the day's first trip. Tapping it pushes a trip controller that
        // handleBack pops again.
        history.historyRecyclerView.getChildAt(0).performClick()
        idleUntil { map.router.backstack.last().controller() is TripController }
        map.router.handleBack()
        history = controller.view!! // drawn anew
        idleUntil { history.historyDaySummaryTextView.text.startsWith("Trips: 2") }
        assertEquals(day.plusDays(1).jodaWeekDayMonthYear(), history.historyPagerTitleTextView.text)
        // Paging forward moved one day and one dot, and coming back from the trip keeps both
        // rather than returning to the day picked on the card.
        assertEquals(dots.totalNumPages - 2, history.historyPagingDotsView.currentPage)
        AppTesting.stop(server)
    }
}
