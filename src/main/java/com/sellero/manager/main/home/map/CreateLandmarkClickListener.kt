/*
 * Click handler for the create-landmark dialog: it reads the label field when clicked, passes it
 * with the position fixed at construction to the presenter, then closes the dialog.
 */
package com.sellero.manager.main.home.map

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.google.android.gms.maps.model.LatLng
import com.sellero.manager.R

internal class CreateLandmarkClickListener(private val dialog: Dialog, private val controller: MapController, private val position: LatLng) : View.OnClickListener {
  override fun onClick(view: View) {
    controller.presenter.onCreateLandmark(dialog.findViewById<EditText>(R.id.createLandmarkLabelEditText).text.toString(), position)
    dialog.dismiss()
  }
}
