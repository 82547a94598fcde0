/*
 * Sorts SearchResult items ascending by getLabel using compareValues, which places a null label,
 * if one is returned, before any non-null one.
 */
package com.sellero.manager.data.models

import com.sellero.manager.main.home.map.search.SearchResult

class SearchResultLabelComparator<T> : Comparator<T> {
    override fun compare(firstElement: T, secondElement: T): Int {
        return compareValues((firstElement as SearchResult<*>).getLabel(), (secondElement as SearchResult<*>).getLabel())
    }
}
