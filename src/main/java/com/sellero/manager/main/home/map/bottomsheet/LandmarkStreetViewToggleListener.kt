/*
 * Toggles the inline street view panel in the landmark detail drawer, using the show button's tag
 * as the open or closed flag. Opening logs the event, sets the tag to true and asks the binder to
 * load imagery for the landmark's position. Closing hides the image and the fullscreen button and
 * resets the arrow here.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.view.View
import android.widget.Button
import com.facebook.drawee.view.SimpleDraweeView
import androidx.core.content.ContextCompat
import com.sellero.manager.R
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.compoundRight
import com.sellero.spriggan.Spriggan

internal class LandmarkStreetViewToggleListener(private val hostView: View, private val binder: DetailDrawerBinder, private val landmark: Landmark) :
        View.OnClickListener {

    override fun onClick(view: View?) {

        // Only a tag equal to false counts as closed, so any other value, null included, takes the
        // closing branch.
        if (hostView.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).tag == false) {
            Spriggan.logEvent("Landmark-StreetView-Opened")
            hostView.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).tag = true
            binder.onLandmarkStreetViewClicked(landmark.position)
        } else {
            Spriggan.logEvent("Landmark-StreetView-Closed")
            hostView.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).tag = false
            hostView.findViewById<SimpleDraweeView>(R.id.landmarkDetailStreetViewImageView).visibility = View.GONE
            hostView.findViewById<Button>(R.id.landmarkDetailFullscreenStreetViewButton).visibility = View.GONE
            hostView.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).compoundRight =
                    ContextCompat.getDrawable(hostView.context, R.drawable.ic_arrow_down)
        }

    }
}
