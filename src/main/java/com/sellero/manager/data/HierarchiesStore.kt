package com.sellero.manager.data

import com.sellero.manager.data.models.Hierarchy
import kotlin.jvm.internal.Ref

/**
 * Keeps the hierarchies it is given in the given reference.
 */
internal class HierarchiesStore(
    private val hierarchies: Ref.ObjectRef<List<Hierarchy>?>
) : (List<Hierarchy>) -> Unit {
    /**
     * Overwrites any earlier element, so only the most recent list is kept.
     */
    override fun invoke(it: List<Hierarchy>) { hierarchies.element = it }
}
