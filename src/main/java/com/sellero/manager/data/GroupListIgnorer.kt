package com.sellero.manager.data

import com.sellero.manager.data.models.VehicleGroup

/**
 * Callback that ignores the groups it is given.
 */
internal object GroupListIgnorer : (List<VehicleGroup>) -> Unit {
    /** ignore updates here */ override fun invoke(groups: List<VehicleGroup>) {}
}
