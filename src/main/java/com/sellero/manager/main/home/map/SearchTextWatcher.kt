/*
 * Drives the map search list from the search field's text. Non-blank text switches the list from
 * history to results once, then searches on every change. Blank text switches back to history and
 * clears the search. The adapter type held by the list serves as the mode flag that both branches
 * read and set.
 */
package com.sellero.manager.main.home.map

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.sellero.manager.R
import com.sellero.manager.hide
import com.sellero.manager.show
import com.sellero.manager.main.home.map.search.SearchHistoryAdapter
import com.sellero.manager.main.home.map.search.SearchResultsAdapter

internal class SearchTextWatcher(private val rootView: View,
                                 private val searchResultsAdapter: SearchResultsAdapter,
                                 private val divider: DividerItemDecoration,
                                 private val historyAdapter: SearchHistoryAdapter,
                                 private val controller: MapController) : TextWatcher {
  override fun afterTextChanged(editable: Editable?) {
  }

  override fun beforeTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {
  }

  override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    // Blank includes whitespace-only text such as "  ", which takes the history branch.
    if (!sequence.isNullOrBlank()) {
      // True only at the history-to-results switch; e.g. typing "a" then "ab" swaps once, so the
      // divider is not added again on every keystroke.
      if (rootView.findViewById<RecyclerView>(R.id.mapSearchResultRecyclerView).adapter is SearchHistoryAdapter) {
        rootView.findViewById<RecyclerView>(R.id.mapSearchResultRecyclerView).adapter = searchResultsAdapter
        rootView.findViewById<RecyclerView>(R.id.mapSearchResultRecyclerView).addItemDecoration(divider)
        rootView.findViewById<ImageButton>(R.id.mapSearchClearImageButton).show()
        rootView.findViewById<ImageButton>(R.id.mapSearchClearImageButton).setOnClickListener(object : View.OnClickListener {
          override fun onClick(view: View) {
            controller.clearSearch()
          }
        })
      }
      // Each change starts a new search; the callback fills the results adapter and shows the
      // no-results text only for an empty list.
      controller.presenter.search(sequence ?: "") { results ->
        searchResultsAdapter.setResults(results)
        val noResults = rootView.findViewById<TextView>(R.id.mapNoResultsTextView)
        noResults.visibility = if (results.isNotEmpty()) View.GONE else View.VISIBLE
      }
    } else {
      rootView.findViewById<TextView>(R.id.mapNoResultsTextView).hide()
      rootView.findViewById<RecyclerView>(R.id.mapSearchResultRecyclerView).removeItemDecoration(divider)
      controller.presenter.getSearchHistory { history -> historyAdapter.updateHistory(history) }
      // Setting this here means the next non-blank text sees the history adapter and repeats the
      // switch.
      rootView.findViewById<RecyclerView>(R.id.mapSearchResultRecyclerView).adapter = historyAdapter
      controller.clearSearch()
    }
  }
}
