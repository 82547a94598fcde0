/*
 * Stores a Bounds in Realm as four coordinates, with conversion from Bounds and back through
 * toBounds.
 */
package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class RealmBounds(
    private var north: Double = 0.0,
    private var south: Double = 0.0,
    private var east: Double = 0.0,
    private var west: Double = 0.0
) : RealmModel {

    constructor(bounds: Bounds) : this(bounds.north, bounds.south, bounds.east, bounds.west)

    fun toBounds(): Bounds = Bounds(north, south, east, west)


}
