/*
 * Shows a Street View panorama for a location passed in the launching intent, under a toolbar
 * titled with the intent's "address" extra. When the panorama fragment delivers its panorama
 * asynchronously, the panorama is moved to the intent's coordinates and turned to the intent's
 * bearing. The toolbar's up button closes the activity.
 */
package com.sellero.manager.main.home.map.streetview

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewPanoramaCamera
import com.sellero.manager.R

class StreetViewActivity : AppCompatActivity() {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_street_view)

        setSupportActionBar(findViewById(R.id.streetViewToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = intent.getStringExtra("address")

        (supportFragmentManager.findFragmentById(R.id.streetViewPanoramaFragment) as SupportStreetViewPanoramaFragment)
                .getStreetViewPanoramaAsync {
                    // Missing "lat" or "lng" extras default to 0.0, so the panorama is requested
                    // at latitude and longitude zero instead of failing.
                    it.setPosition(LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0)))
                    // The new camera is built from the panorama's current camera, so only the
                    // bearing changes. A duration of 0 applies it at once.
                    it.animateTo(StreetViewPanoramaCamera.builder(it.panoramaCamera).bearing(intent.getFloatExtra("bearing", 0.0f)).build(), 0)
                }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }

}
