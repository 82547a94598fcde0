/*
 * On gaining focus, opens the search UI and clears the search field; losing focus does nothing.
 */
package com.sellero.manager.main.home.map

import android.view.View
import android.widget.EditText
import com.sellero.manager.R

internal class SearchFocusListener(private val rootView: View, private val controller: MapController)
  : View.OnFocusChangeListener {
  override fun onFocusChange(view: View?, hasFocus: Boolean) {
    if (hasFocus) {
      controller.showSearch()
      // Clearing the field fires any attached text watchers with blank text.
      rootView.findViewById<EditText>(R.id.mapSearchEditText).setText("")
    }
  }
}
