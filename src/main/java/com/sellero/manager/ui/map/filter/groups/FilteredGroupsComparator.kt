/*
 * Orders groups alphabetically by name, ignoring case; the list built for a non-blank search query
 * sorts with it.
 */
package com.sellero.manager.ui.map.filter.groups

import model.Group

class FilteredGroupsComparator : Comparator<Group> {
    override fun compare(
        o1: Group,
        o2: Group
    ): Int =
        String.CASE_INSENSITIVE_ORDER.compare(o1.name, o2.name)
}
