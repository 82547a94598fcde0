/*
 * Keeps the dialog's create button enabled only while the landmark label field holds text, checked
 * again after every edit.
 */
package com.sellero.manager.main.home.map

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.sellero.manager.R

class LandmarkLabelTextWatcher(private val dialog: Dialog) : TextWatcher {
  override fun afterTextChanged(editable: Editable?) {
    editable?.let {
      // Any character counts, so a label of only spaces still enables the button.
      dialog.findViewById<Button>(R.id.createLandmarkCreateButton).isEnabled = it.toString().isNotEmpty()
    }
  }

  override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
  }
}
