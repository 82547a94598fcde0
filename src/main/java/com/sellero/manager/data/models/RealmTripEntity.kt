/*
 * Stores one trip entity and its start and end timestamps in Realm, converting to and from
 * TripEntity.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class RealmTripEntity(
	open var entityType: String = "",
	open var entityId: String = "",
	open var start: Long = 0,
	open var end: Long = 0
) : RealmModel {

	/**
	 * A missing entity type is saved as an empty string, and toTripEntity passes that string back
	 * as rawEntityType.
	 */
	constructor(tripEntity: TripEntity) : this(
		entityType = tripEntity.entityType?.rawEntityType ?: "",
		entityId = tripEntity.entityId,
		start = tripEntity.startTimestamp,
		end = tripEntity.endTimestamp
	)

	fun toTripEntity(): TripEntity = TripEntity(
		rawEntityType = this.entityType,
		entityId = this.entityId,
		startTimestamp = this.start,
		endTimestamp = this.end
	)
}
