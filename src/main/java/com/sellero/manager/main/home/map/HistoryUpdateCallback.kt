/*
 * Callback that passes each received search history list, as is, to the history adapter for
 * display.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.main.home.map.search.SearchHistoryAdapter
import com.sellero.manager.main.home.map.search.SearchResult

internal class HistoryUpdateCallback(private val historyAdapter: SearchHistoryAdapter) : (List<SearchResult<*>>) -> Unit {
  override fun invoke(history: List<SearchResult<*>>) {
    historyAdapter.updateHistory(history)
  }
}
