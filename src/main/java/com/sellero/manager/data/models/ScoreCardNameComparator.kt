package com.sellero.manager.data.models

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * Orders items by name after casting both to ScoreEventAggregate; any other type throws
 * ClassCastException.
 */
class ScoreCardNameComparator<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {

        val scoreCardFirst = first as ScoreEventAggregate

        val scoreCardSecond = second as ScoreEventAggregate

        // compareValues puts a null name before any non-null one.
        return compareValues(scoreCardFirst.name, scoreCardSecond.name)
    }
}
