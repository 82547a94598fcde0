package com.sellero.manager.data.models

import com.sellero.manager.main.home.map.search.SearchResult

/**
 * Sorts ascending by label; elements must be SearchResult or the cast throws.
 */
class SearchResultLabelComparator<in T> : Comparator<T> {
    override fun compare(firstElement: T, secondElement: T): Int {
        return compareValues((firstElement as SearchResult).label, (secondElement as SearchResult).label)
    }
}
