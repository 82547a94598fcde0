/*
 * Drives the trip-history screen end to end under Robolectric against a test server. It opens
 * history from vehicle V200's detail sheet, pages back through days by swipe and by back button,
 * and checks each day's summary, event rows and paging dots. It then opens a trip, pages to an
 * earlier trip on its map, returns, and pages on to a day with no trips. Each step waits with
 * idleUntil on shown text before asserting.
 */
package com.sellero.manager.main.home.map.history

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.sellero.manager.AppTesting
import com.sellero.manager.home
import com.sellero.manager.AppTesting.idleUntil
import com.sellero.manager.AppTesting.texts
import com.sellero.manager.R
import com.sellero.manager.jodaWeekDayMonthYear
import com.sellero.manager.main.home.map.history.trip.TripController
import kotlinx.android.synthetic.main.controller_history.view.*
import kotlinx.android.synthetic.main.controller_trip.view.*
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a day's rows all on screen
class HistoryControllerTest {

    /** A finger flung from the list's left edge to the right. */
    private fun swipeRight(list: View) {
        // All events share downTime t and are 20 ms apart: DOWN at x=10, MOVE at 150, UP at 300.
        // That is a 290 px rightward move in 40 ms, which pages to the previous day.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 300f)
            .forEachIndexed { i, (action, x) -> list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, 50f, 0)) }
    }

    /** From the detail sheet: today, a swipe and the back button to two days ago, a trip with its path, and back. */
    @Test fun historyPagesDaysAndOpensATripWithItsPath() {
        // The server's data is edited here, before the home screen is built from it.
        val server = AppTesting.server()
        // The depot's address has no state or zip code, as one outside the US would.
        AppTesting.db(server).getAsJsonArray("addresses").map { it.asJsonObject }.single { it["street"].asString == "W Buckeye Rd" }
            .run { remove("us_state"); remove("zip_code") }
        val map = AppTesting.mapWithVehicle(AppTesting.home(), "V200")
        map.view!!.findViewById<View>(R.id.vehicleDetailsTripHistoryButton).performClick()
        // The history controller is pushed onto the map's router, so it is the last backstack
        // entry.
        val history = map.router.backstack.last().controller() as HistoryController
        val view = history.view!!
        val dots = view.historyPagingDotsView
        idleUntil { view.historyDaySummaryTextView.isShown }
        assertEquals("Van 200", view.historyToolbarTitle.text)
        assertEquals("Today", view.historyPagerTitleTextView.text)
        assertFalse(view.historyPagerForwardButton.isShown)
        // Today is the newest page, and its index equals totalNumPages.
        assertEquals(dots.totalNumPages, dots.currentPage)

        swipeRight(view.historyRecyclerView)
        // Yesterday has one trip. Waiting on the exact summary shows that the new day's data has
        // arrived.
        idleUntil { view.historyDaySummaryTextView.text == "Trips: 1 · 9.4 miles · 21 minutes" }
        assertEquals(DateTime.now().minusDays(1).jodaWeekDayMonthYear(), view.historyPagerTitleTextView.text)
        // Event rows run latest first.
        assertEquals(listOf("8:06 AM", "Idle 3 min", "7:45 AM"), texts(view, R.id.eventChronoTextView))
        assertEquals("200 W Washington St\nPhoenix, AZ 85003", texts(view, R.id.eventAddressTextView)[1])
        // This address prints only street and city because its state and zip were removed above.
        assertEquals("1500 W Buckeye Rd\nPhoenix", texts(view, R.id.eventAddressTextView)[2])

        view.historyPagerBackButton.performClick()
        idleUntil { view.historyDaySummaryTextView.text == "Trips: 2 · 15.7 miles · 30 minutes" }
        // Two pages back from today, so the dot sits two below the last.
        assertEquals(dots.totalNumPages - 2, dots.currentPage)
        // Trips are listed latest first, with one separator between them giving the stop time.
        assertEquals(listOf("Trip 2 ", "Trip 1 "), texts(view, R.id.tripInfoSummaryTextView))
        assertEquals(listOf("Stopped for 8 hours 14 minutes"), texts(view, R.id.summaryTripSeparatorTextView))

        // The first row is the latest trip, Trip 2.
        view.historyRecyclerView.getChildAt(0).performClick()
        val trip = map.router.backstack.last().controller() as TripController
        idleUntil { trip.view!!.tripPagerTimeTextView.text.isNotEmpty() }
        assertEquals("Trip 2: 4:05 PM – 4:14 PM", trip.view!!.tripPagerTimeTextView.text.toString())
        var tripMap: GoogleMap? = null
        trip.view!!.tripPagerMapView.getMapAsync { tripMap = it }
        idleUntil { tripMap != null }
        assertEquals(4, tripMap!!.polylines.single().points.size)
        assertEquals(2, tripMap!!.markers.size)
        trip.view!!.tripPagerBackButton.performClick()
        // singleOrNull keeps this wait from throwing while the map holds no polyline or several.
        idleUntil { tripMap!!.polylines.singleOrNull()?.points?.size == 8 }
        assertEquals("Trip 1: 7:30 AM – 7:51 AM", trip.view!!.tripPagerTimeTextView.text.toString())

        // Back from the trip: the day paged to, its dot
        map.router.handleBack()
        val back = history.view!! // drawn anew
        idleUntil { back.historyDaySummaryTextView.text.startsWith("Trips: 2") }
        assertEquals(DateTime.now().minusDays(2).jodaWeekDayMonthYear(), back.historyPagerTitleTextView.text)
        // The day paged to, two days ago, is kept across the trip screen.
        assertEquals(back.historyPagingDotsView.totalNumPages - 2, back.historyPagingDotsView.currentPage)

        // Four days ago: no trips
        back.historyPagerBackButton.performClick()
        // Three days ago has one trip; the next click reaches four days ago.
        idleUntil { back.historyDaySummaryTextView.text.startsWith("Trips: 1") }
        back.historyPagerBackButton.performClick()
        idleUntil { back.historyDaySummaryTextView.text == "No trips on this day" }
        // An empty day shows a placeholder layout as the list's first child.
        assertEquals(R.id.noTripDataConstraintLayout, back.historyRecyclerView.getChildAt(0).id)
        AppTesting.stop(server)
    }
}
