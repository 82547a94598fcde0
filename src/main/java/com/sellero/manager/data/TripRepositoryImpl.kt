/*
 * Loads a vehicle's trips for one day, reading the local database when that day is marked complete
 * and otherwise fetching from the trips service. retrieveTrips handles the cache-or-network
 * choice. After a successful fetch it stores the trips, updates the incomplete-day record and
 * reads them back from the database. trips() converts the raw trips into display trips and falls
 * back to a single NoDataTrip. geocode looks up addresses for movement-trip events that still hold
 * only coordinates, saves each address on the event and the stored trip, then calls onUpdate with
 * the trip id.
 */
package com.sellero.manager.data

import com.sellero.manager.data.models.DisplayTripConverter
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.data.models.TripEvent
import com.sellero.manager.data.models.TripState
import com.sellero.manager.data.network.ReverseGeocoder
import com.sellero.manager.data.network.services.TripsService
import com.sellero.manager.data.network.services.VehicleService
import com.sellero.manager.endOfDay
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.main.home.map.history.DisplayTrip
import com.sellero.manager.startOfDay
import org.joda.time.DateTime
import timber.log.Timber
import java.util.Date

class TripRepositoryImpl(
    private val vehicleService: VehicleService,
    private val tripsService: TripsService,
    private val preferences: PreferencesWrapper,
    private val daoProvider: DaoProvider,
    private val geocoder: ReverseGeocoder
) : TripRepository {

    /**
     * Runs the block with this repository as its receiver, so several repository calls can be
     * grouped in one scope.
     */
    override suspend operator fun invoke(block: suspend TripRepository.() -> Unit) = block(this)

    /**
     * Returns one NoDataTrip when conversion gives nothing, or gives only a single
     * NonMovementTrip.
     */
    override suspend fun trips(vehicleId: String, date: Date): List<DisplayTrip> =
        with(DisplayTripConverter) {
            retrieveTrips(vehicleId, date).let { allTrips ->
                convert(
                    when {
                        // Keeps all trips if any trip has a state that is not STOPPED; a null
                        // tripStates yields null, which is not true, so that trip counts too. An
                        // empty list, or one where every trip is all STOPPED, becomes an empty
                        // list.
                        allTrips.any { trip -> trip.tripStates?.all { it.state == TripState.State.STOPPED } != true } ->
                            ArrayList(allTrips)
                        else -> arrayListOf()
                    }
                )
            }
        }.takeUnless { trips ->
            trips.isEmpty() || (trips.size == 1 && trips.first() is DisplayTrip.NonMovementTrip)
        } ?: listOf(DisplayTrip.NoDataTrip())

    override suspend fun with(vehicleId: String, block: suspend String.() -> Unit) =
        block(vehicleId)

    override suspend fun withSelectedVehicle(block: suspend String.() -> Unit) {
        // The elvis branch runs only when no vehicle id is stored; the block is then skipped and a
        // warning is logged.
        preferences.vehicleId?.run { block() } ?: run {
            Timber.w("No vehicle selected in ${this::class.java.simpleName}")
        }
    }

    private suspend fun retrieveTrips(
        vehicleId: String,
        date: Date,
        onRetrieved: (List<RawTrip>) -> Unit = {},
        onStored: (List<RawTrip>) -> Unit = {}
    ): List<RawTrip> {
        val dayStart = date.startOfDay()
        // Cached trips are read only for a complete day, so an incomplete day always starts from
        // an empty list.
        val isDayComplete = daoProvider.dao.checkDayTripsComplete(date)
        var trips =
            if (isDayComplete) daoProvider.dao.getTrips(vehicleId, date) else emptyList()
        return when {
            // Cached trips are returned only when the day is marked complete, the cache is
            // non-empty and every trip has a destination; every other case fetches from
            // the service.
            trips.isNotEmpty() && isDayComplete && trips.none { it.destination == null } -> trips
            else -> try {
                daoProvider.dao.use { dao ->
                    val response = tripsService.getVehicleTrips(
                        dao.authToken,
                        DateTime(dayStart).toString(),
                        DateTime(date.endOfDay()).toString(),
                        vehicleId
                    ).await()
                    if (response.isSuccessful) {
                        trips = response.body()!!.data
                        onRetrieved(trips)
                        daoProvider {
                            it.insertOrUpdateTrips(trips)
                            // Today's day is recorded as incomplete, so later calls fetch again;
                            // an earlier day not reported complete is removed from that record.
                            if (dayStart == Date().startOfDay()) {
                                it.insertIncompleteTripsDayRecord(dayStart)
                            } else if (!it.checkDayTripsComplete(dayStart)) {
                                it.removeDayFromIncompleteTripsRecord(dayStart)
                            }
                        }
                        // Reads the trips back from the database, so callers get the stored rows
                        // rather than the raw response.
                        trips = daoProvider.dao.getTrips(vehicleId, date)
                        onStored(trips)
                        trips
                    }
                    else throw Exception("${response.code()}: ${response.message()}")
                }
            } catch (e: Exception) {
                // Any failure, including a non-success response, is logged, and whatever trips
                // holds at that point is returned.
                Timber.e(e)
                trips
            }
        }
    }

    private val getGeocode: suspend (String, TripEvent, (String) -> Unit) -> Unit =
        { tripId, event, onUpdate ->
            with(event.run { latitude to longitude }) {
                // When addressLine1 is null, the raw coordinates are used, for example "52.1,
                // 4.3".
                geocoder.getAddress(first, second).run {
                    "${addressLine1 ?: "$first, $second"}\n${addressLine2}"
                }.takeIf { it.isNotBlank() }?.let { address ->
                    // store address in current tripEvent
                    event.address = address
                    // update database
                    daoProvider { dao ->
                        dao.getTrip(tripId)?.apply {
                            // TripIdle and TripStart both fill startAddress and TripEnd fills
                            // endAddress; if the trip is not found, nothing is stored, but
                            // onUpdate still runs.
                            when (event) {
                                is TripEvent.TripIdle -> startAddress = address
                                is TripEvent.TripStart -> startAddress = address
                                is TripEvent.TripEnd -> endAddress = address
                            }
                        }?.let { trip ->
                            dao.insertOrUpdateTrips(listOf(trip))
                        }
                    }
                    // notify
                    onUpdate(tripId)
                }
            }
        }

    override suspend fun geocode(collection: Collection<DisplayTrip>, onUpdate: (String) -> Unit) =
        collection.filterIsInstance<DisplayTrip.MovementTrip>().forEach { trip ->
            with(trip) {
                // An event whose address equals its coordinate text, such as "52.1, 4.3", is
                // treated as not yet geocoded.
                events.filter { it.address == "${it.latitude}, ${it.longitude}" }.forEach {
                    // The first entry of idSequence is the id used to find the stored trip.
                    getGeocode(idSequence[0], it, onUpdate)
                }
            }
        }
}
