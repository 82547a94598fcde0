package com.sellero.manager.main.home.map.bottomsheet

import com.google.android.gms.maps.model.LatLng

/**
 * Create-landmark callback that ignores the given position entirely.
 */
internal object DetailDrawerBinderOnCreateLandmarkClicked1 : Function1<LatLng, Unit> {
    override fun invoke(it: LatLng) {
    }
}
