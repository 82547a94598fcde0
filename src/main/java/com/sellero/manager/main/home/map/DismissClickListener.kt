/*
 * Click handler that dismisses the given dialog, whatever view was clicked.
 */
package com.sellero.manager.main.home.map

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
  override fun onClick(view: View) {
    dialog.dismiss()
  }
}
