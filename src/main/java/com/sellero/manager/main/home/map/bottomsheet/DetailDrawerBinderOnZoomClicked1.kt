package com.sellero.manager.main.home.map.bottomsheet

import com.google.android.gms.maps.model.LatLng

/**
 * Zoom callback that ignores the given position and does nothing.
 */
internal object DetailDrawerBinderOnZoomClicked1 : Function1<LatLng, Unit> {
    override fun invoke(it: LatLng) {
    }
}
