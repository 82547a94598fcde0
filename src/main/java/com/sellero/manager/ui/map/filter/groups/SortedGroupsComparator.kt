/*
 * Orders vehicle groups alphabetically by label, ignoring case; the list built for a blank search
 * query sorts with it.
 */
package com.sellero.manager.ui.map.filter.groups

import com.sellero.manager.data.models.VehicleGroup

class SortedGroupsComparator : Comparator<VehicleGroup> {
    override fun compare(
        o1: VehicleGroup,
        o2: VehicleGroup
    ): Int =
        String.CASE_INSENSITIVE_ORDER.compare(o1.label, o2.label)
}
