package com.sellero.manager.data

import com.sellero.manager.data.models.VehicleGroup

/** Second callback that ignores the groups it is given. */
internal object GroupListIgnorer2 : (List<VehicleGroup>) -> Unit {
    /** ignore updates here */ override fun invoke(groups: List<VehicleGroup>) {}
}
