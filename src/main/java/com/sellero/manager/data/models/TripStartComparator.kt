package com.sellero.manager.data.models

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * Orders items by startDateTime after casting both to RawTrip; any other type throws
 * ClassCastException.
 */
class TripStartComparator<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {

        val tripFirst = first as RawTrip

        val tripSecond = second as RawTrip

        // A null startDateTime sorts before any non-null one.
        return compareValues(tripFirst.startDateTime, tripSecond.startDateTime)
    }
}
