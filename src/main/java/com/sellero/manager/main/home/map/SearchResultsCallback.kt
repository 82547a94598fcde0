package com.sellero.manager.main.home.map

import com.sellero.manager.main.home.map.search.SearchResult

/**
 * Passes the results of a search on to a callback.
 */
internal class SearchResultsCallback(
    private val onResultsAcquired: (List<SearchResult<*>>) -> Unit
) : (List<SearchResult<*>>) -> Unit
{
    /**
     * Receives the results of a search request and forwards them to [onResultsAcquired].
     */
    override operator fun invoke(results: List<SearchResult<*>>) = onResultsAcquired(results)
}
