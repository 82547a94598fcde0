/*
 * Orders HistoricalEntity items newest first by parsing each timestamp with iso8601ToDate and
 * comparing the second element against the first. For example, an item at noon sorts ahead of one
 * at ten the same day. Elements that are not HistoricalEntity fail the cast.
 */
package com.sellero.manager.data.models

import com.sellero.manager.iso8601ToDate
import com.sellero.manager.main.home.map.search.HistoricalEntity

class RecordHistoryComparator<T> : Comparator<T> {
    override fun compare(firstElement: T, secondElement: T): Int {
        return compareValues((secondElement as HistoricalEntity).timestamp.iso8601ToDate(),
                (firstElement as HistoricalEntity).timestamp.iso8601ToDate())
    }
}
