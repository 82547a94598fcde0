package com.sellero.manager.main.home.map.bottomsheet

import com.sellero.manager.data.models.RealmVehicle

/**
 * Message callback that ignores the given vehicle and does nothing.
 */
internal object DetailDrawerBinderOnMessageClicked1 : Function1<RealmVehicle, Unit> {
    override fun invoke(it: RealmVehicle) {
    }
}
