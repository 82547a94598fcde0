/*
 * Tests the rules that turn raw trips into what the history shows. The converter lists moves
 * newest first with stops between them, and drops a trip that has neither an end nor a path. The
 * DAO files a trip that crosses midnight under both days. A row for such a trip labels and dims
 * its parts, and the map draws nothing for a trip that has only one point so far. Builders fix the
 * day, position, speed, vehicle and distance, so only times and states differ between cases.
 */
package com.sellero.manager.main.home.map.history

import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.sellero.manager.AppTesting.texts
import com.sellero.manager.R
import com.sellero.manager.data.models.DisplayTripConverter
import com.sellero.manager.data.models.Pvt
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.data.models.RealmTesting
import com.sellero.manager.data.models.TripEntity
import com.sellero.manager.data.models.TripEvent
import com.sellero.manager.data.models.TripState
import com.sellero.manager.drawTrip
import com.sellero.manager.main.home.map.history.DisplayTrip.MovementTrip
import com.sellero.manager.main.home.map.history.DisplayTrip.NonMovementTrip
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** How the history groups a day's trips, times them and keeps them to their days. */
@RunWith(RobolectricTestRunner::class)
class TripRulesTest {
    private val day = DateTime(2024, 3, 5, 0, 0)
    /**
     * Times are offsets from the fixed midnight, so at(24, 20) falls on the next day.
     */
    private fun at(h: Int, m: Int, s: Int = 0) = day.plusHours(h).plusMinutes(m).plusSeconds(s).millis
    private fun pvt(ts: Long, mph: Double = 30.0) = Pvt(ts, 33.4, -112.0, mph)
    /**
     * end defaults to the last path point; passing null makes the trip in progress. Every trip
     * belongs to vehicle V1.
     */
    private fun trip(id: String, path: List<Pvt>, end: Pvt? = path.last(), states: List<TripState> = emptyList()) =
        RawTrip(id, path.first(), end, entities = listOf(TripEntity("vehicle", "V1", 0, 0)), tripStates = states, path = path, distance = 1.5f)

    @Test fun tripsGroupIntoMovesWithTheirIdlesAndStopsBetweenNewestFirst() {
        // Trip a moves from 8:00 to 8:03 and then idles until 8:05:59, which is 2 minutes 59
        // seconds.
        val idled = trip("a", listOf(pvt(at(8, 0)), pvt(at(8, 3), 0.0), pvt(at(8, 9))),
            states = listOf(TripState("moving", at(8, 0), at(8, 3)), TripState("idling", at(8, 3), at(8, 5, 59))))
        // Trip b has no end, so it is still under way.
        val underWay = trip("b", listOf(pvt(at(9, 0)), pvt(at(9, 3))), end = null)
        // Trip c has neither a path nor an end.
        val unseen = RawTrip("c", pvt(at(10, 0)))

        val trips = DisplayTripConverter.convert(listOf(idled, underWay, unseen))

        // The trip without an end or a path is left out, and so is the stop before it
        assertEquals(listOf(MovementTrip::class, NonMovementTrip::class, MovementTrip::class), trips.map { it::class })
        val (latest, stop, first) = trips
        // The trip still under way ends at its last path point.
        assertTrue((latest as MovementTrip).inProgress)
        assertEquals(at(9, 3), latest.endDate.time)
        // The stop runs from the end of trip a to the start of trip b.
        assertEquals(listOf(at(8, 9), at(9, 0)), listOf(stop.startDate.time, stop.endDate.time))
        val idle = (first as MovementTrip).events[1] as TripEvent.TripIdle
        // The idle of 2 minutes 59 seconds shows as 2, because only whole minutes count.
        assertEquals("2", idle.chronoDisplay) // whole minutes idled
        assertEquals(listOf("a", "a"), first.idSequence)
        assertEquals(at(8, 9), first.endDate.time)
    }

    @Test fun aTripOverMidnightBelongsToBothDaysAndItsRowMarksTheBreak() {
        // The trip runs from late evening to just past midnight.
        val late = trip("n", listOf(pvt(at(23, 50)), pvt(at(24, 20))))
        val dao = RealmTesting.daoProvider().dao
        dao.insertOrUpdateTrips(listOf(late, trip("m", listOf(pvt(at(12, 0)), pvt(at(12, 30))))))
        // The trip over midnight is listed on both days, after the midday trip on the first day.
        assertEquals(listOf("m", "n"), dao.getTrips("V1", day.toDate()).map { it.id })
        assertEquals(listOf("n"), dao.getTrips("V1", day.plusDays(1).toDate()).map { it.id })

        // Dropping the destination makes this row in progress as well as over two days.
        val shown = DisplayTripConverter.convert(listOf(late.copy(destination = null))).single() as MovementTrip
        shown.events.forEach { it.address = "Main St\nPhoenix" }
        val adapter = TripListAdapter(listOf(shown)) {}
        val row = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0))
        adapter.bindViewHolder(row, 0)
        assertEquals(listOf("Trip 1 (over two days) (in progress)"), texts(row.itemView, R.id.tripInfoSummaryTextView))
        // Newest first: the end under way, the break named by its day, then the start, dimmed
        assertEquals(listOf("In progress\nPhoenix", "Main St\nPhoenix"), texts(row.itemView, R.id.eventAddressTextView))
        // One day label marks where the trip crosses into the next day.
        assertEquals(listOf("Wed"), texts(row.itemView, R.id.transitionDayTextView))
        val segments = row.itemView.findViewById<TripSegmentView>(R.id.tripInfoTimelineSegmentView)
        // The first event is shown at full alpha; the third, the start on the earlier day, is
        // dimmed to half.
        assertEquals(listOf(1f, 0.5f), listOf(0, 2).map { segments.getChildAt(it).findViewById<android.view.View>(R.id.eventAddressTextView).alpha })
    }

    /** A trip just begun (one point so far) draws no path and no start heading, and does not fail. */
    @Test fun aTripJustBegunDrawsNothingYet() {
        var map: GoogleMap? = null
        MapView(RuntimeEnvironment.getApplication()).getMapAsync { map = it }
        // The looper is idled so the getMapAsync callback runs and sets the map.
        shadowOf(Looper.getMainLooper()).idle()
        map!!.drawTrip(RuntimeEnvironment.getApplication(), RawTrip("j", pvt(at(7, 0)), path = listOf(pvt(at(7, 0)))))
        // With one point there is no line and no start heading, so neither a polyline nor a marker
        // is added.
        assertEquals(0, map!!.polylines.size + map!!.markers.size)
    }
}
