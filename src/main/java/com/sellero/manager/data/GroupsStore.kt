package com.sellero.manager.data

import com.sellero.manager.data.models.VehicleGroup
import kotlin.jvm.internal.Ref

/**
 * Keeps the groups it is given in the given reference.
 */
internal class GroupsStore(
    private val groups: Ref.ObjectRef<List<VehicleGroup>?>
) : (List<VehicleGroup>) -> Unit {
    /**
     * Overwrites any earlier element, so only the latest list is kept.
     */
    override fun invoke(it: List<VehicleGroup>) { groups.element = it }
}
