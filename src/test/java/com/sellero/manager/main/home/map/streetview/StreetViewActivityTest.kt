/*
 * Starts the street view activity with extras for latitude, longitude, bearing and address, then
 * asks its panorama fragment for the panorama. The test checks that the panorama sits at the given
 * point with the given bearing, and that the action bar's title is the address.
 */
package com.sellero.manager.main.home.map.streetview

import android.content.Intent
import android.os.Looper
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.sellero.manager.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Full-screen street view: opened on a place, it shows the panorama there under the place's address. */
@RunWith(RobolectricTestRunner::class)
class StreetViewActivityTest {
    @Test
    fun opensThePanoramaAtThePlaceGiven() {
        val intent = Intent(RuntimeEnvironment.getApplication(), StreetViewActivity::class.java)
            .putExtra("lat", 40.5).putExtra("lng", -75.25).putExtra("bearing", 90f).putExtra("address", "1 Main St")
        val activity = Robolectric.buildActivity(StreetViewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.streetViewPanoramaFragment) as SupportStreetViewPanoramaFragment
        // The callback fills these only when the main looper is idled again below. Asserting
        // before that idle would compare against null.
        var position: LatLng? = null
        var bearing: Float? = null
        fragment.getStreetViewPanoramaAsync { position = it.position; bearing = it.panoramaCamera.bearing }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LatLng(40.5, -75.25), position)
        assertEquals(90f, bearing)
        assertEquals("1 Main St", activity.supportActionBar!!.title)
    }
}
