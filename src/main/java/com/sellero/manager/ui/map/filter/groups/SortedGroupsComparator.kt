package com.sellero.manager.ui.map.filter.groups

import model.Group

/**
 * Names that differ only in case compare as 0, so they keep their source order under a stable
 * sort.
 */
class SortedGroupsComparator : Comparator<Group> {
    override fun compare(
        o1: Group,
        o2: Group
    ): Int =
        String.CASE_INSENSITIVE_ORDER.compare(o1.name, o2.name)
}
