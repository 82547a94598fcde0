package com.sellero.manager.main.home.map.bottomsheet

import com.google.android.gms.maps.model.LatLng

/**
 * Landmark street-view callback that ignores the given position entirely.
 */
internal object DetailDrawerBinderOnLandmarkStreetViewClicked1 : Function1<LatLng, Unit> {
    override fun invoke(it: LatLng) {
    }
}
