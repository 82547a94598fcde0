package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Hierarchy(
        @PrimaryKey var id: String = "",
        @SerializedName("node_id")
        private var nodeId: Int = 0,
        @SerializedName("tree_id")
        private var treeId: Int = 0,
        @Suppress("MemberVisibilityCanBePrivate")
        var label: String = "",
        @SerializedName("edge_path")
        var edgePath: String? = null,
        private var edge: String? = null,
        @Suppress("MemberVisibilityCanBePrivate")
        var nodes: RealmList<Hierarchy> = RealmList(),
        var vehicles: RealmList<RealmVehicle> = RealmList(),
        var isExpanded: Boolean = false,
        private var explicitlyStarred: Boolean = false,
        private var implicitlyStarred: Boolean = false
) : RealmModel {

    /**
     * Only the root node has no edge path.
     */
    val isRoot: Boolean
        get() = edgePath == null

    /**
     * Counts vehicles that are starred or active-filtered, minus filter-excluded ones, across the
     * whole subtree.
     */
    val starredVehicleCount: Int
        get() = vehicles.filter { (it.isImplicitlyStarred || it.isActiveFilter) && !it.isActiveFilterExcluded }.size +
                nodes.sumBy { it.starredVehicleCount }

    val treeVehicleCount: Int
        get() = vehicles.size + nodes.sumBy { it.treeVehicleCount }

    var isExplicitlyStarred: Boolean
        get() = explicitlyStarred
        set(value) {
            // Setting the explicit star also sets the implicit star, which spreads down the
            // subtree.
            explicitlyStarred = value
            isImplicitlyStarred = value
        }

    var isImplicitlyStarred: Boolean
        get() = implicitlyStarred
        set(value) {
            setImplicitlyStarredInternal(value)
            // Each child's setter recurses, so the whole subtree gets the value.
            starNodesImplicitly(this, value)
        }

    /**
     * Changes only this flag, without spreading to children.
     */
    internal fun setExplicitlyStarredInternal(value: Boolean) {
        explicitlyStarred = value
    }

    fun setImplicitlyStarredInternal(value: Boolean) {
        implicitlyStarred = value
    }

    /**
     * Applies the implicit star state to all direct child nodes and vehicles of [hierarchy],
     * which in turn pass it on to their own children.
     *
     * @param isExpanded - the implicit star state to apply
     */
    private fun starNodesImplicitly(hierarchy: Hierarchy, isExpanded: Boolean) {
        for (childNode in hierarchy.nodes) {
            childNode.isImplicitlyStarred = isExpanded
        }
        for (vehicle in hierarchy.vehicles) {
            vehicle.isImplicitlyStarred = isExpanded
        }
    }

    /**
     * Flattens hierarchy to a simple list and generates the id based on tree_id and node_id.
     *
     * The nodes of all children come first, followed by this node.
     */
    fun flattenAndInitialize(): List<Hierarchy> {
        // For example, tree 3 and node 7 give "3-7"; every node in the subtree gets its id here.
        id = "$treeId-$nodeId"
        return nodes.flatMap { it.flattenAndInitialize() }.toMutableList().apply { add(this@Hierarchy) }
    }
}
