package com.sellero.manager.data

import com.sellero.manager.data.models.Hierarchy

/** Second callback that ignores the hierarchies it is given. */
internal object HierarchyListIgnorer2 : (List<Hierarchy>) -> Unit {
    /** ignore updates here */ override fun invoke(hierarchies: List<Hierarchy>) {}
}
