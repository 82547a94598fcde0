/*
 * Converts trips between the RawTrip form and a Realm-stored form, mirroring each field with a
 * Realm counterpart. from builds the stored object by wrapping each nested value in its Realm
 * type, and getTrip reverses this through each wrapper's own converter.
 */
package com.sellero.manager.data.models

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Realm needs the class and its properties open, and every constructor parameter defaulted, so it
 * can create and proxy instances itself.
 */
@RealmClass
open class RealmTrip(
	@PrimaryKey
	open var id: String = "",
	open var origin: RealmPvt? = null,
	open var destination: RealmPvt? = null,
	open var bounds: RealmBounds? = null,
	open var entities: RealmList<RealmTripEntity>? = null,
	open var tripStates: RealmList<RealmTripState>? = null,
	open var deviceStates: RealmList<RealmDeviceState>? = null,
	open var path: RealmList<RealmPvt>? = null,
	open var startAddress: String? = null,
	open var endAddress: String? = null,
	open var distance: Float = 0f
) : RealmModel {

	companion object {
		/**
		 * Creates an instance of [RealmTrip] from a [RawTrip]
		 */
		fun from(trip: RawTrip): RealmTrip = RealmTrip(
			id = trip.id,
			origin = trip.origin?.let { RealmPvt(it) },
			destination = trip.destination?.let { RealmPvt(it) },
			bounds = trip.bounds?.let { RealmBounds(it) },
			entities = RealmList<RealmTripEntity>().apply {
				// A null raw list gives an empty stored list, not null, so after a round trip
				// getTrip returns an empty list where the RawTrip had null.
				trip.entities?.forEach { add(RealmTripEntity(it)) }
			},
			tripStates = RealmList<RealmTripState>().apply {
				trip.tripStates?.forEach { add(RealmTripState(it)) }
			},
			deviceStates = RealmList<RealmDeviceState>().apply {
				trip.deviceStates?.forEach { add(RealmDeviceState(it)) }
			},
			path = RealmList<RealmPvt>().apply {
				trip.path?.forEach { add(RealmPvt(it)) }
			},
			startAddress = trip.startAddress,
			endAddress = trip.endAddress,
			distance = trip.distance
		)
	}

	/**
	 * Returns this trip as a [RawTrip]
	 */
	fun getTrip(): RawTrip = RawTrip(
		id = id,
		origin = origin?.toPvt(),
		destination = destination?.toPvt(),
		bounds = bounds?.toBounds(),
		entities = entities?.map { it.toTripEntity() },
		tripStates = tripStates?.map { it.toTripState() },
		deviceStates = deviceStates?.map { it.toDeviceState() },
		path = path?.map { it.toPvt() },
		distance = distance,
		startAddress = startAddress,
		endAddress = endAddress
	)
}
