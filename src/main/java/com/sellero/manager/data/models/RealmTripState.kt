/*
 * Stores one trip state with its start and end timestamps in Realm.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class RealmTripState(
	open var state: String = "",
	open var start: Long = 0,
	open var end: Long = 0
) : RealmModel {

	/**
	 * A null state is saved as an empty string, which toTripState hands back as rawState.
	 */
	constructor(tripState: TripState) : this(
		state = tripState.state?.rawState ?: "",
		start = tripState.startTimestamp,
		end = tripState.endTimestamp
	)

	fun toTripState(): TripState = TripState(
		rawState = this.state,
		startTimestamp = this.start,
		endTimestamp = this.end
	)
}
