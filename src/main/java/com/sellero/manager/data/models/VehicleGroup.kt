/*
 * A Realm-stored, Gson-read vehicle group that acts as an expandable parent row whose children are
 * its member vehicles. Starring the group pushes the flag down to every member, and
 * starredVehicleCount reads those member flags back.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.annotations.PrimaryKey
import io.realm.model.Parent

open class VehicleGroup(
        @SerializedName("group_id") @PrimaryKey val id: Int = 0,
        val label: String = "",
        @SerializedName("members")
        private var vehicles: RealmList<RealmVehicle> = RealmList()
) : Parent<RealmVehicle> {

    override fun getChildList(): RealmList<RealmVehicle> = vehicles

    @get:JvmName("isStarred")
    var starred: Boolean = false
        set(value) {
            field = value
            this.vehicles.forEach {
                it.isImplicitlyStarred = value
            }
        }

    /**
     * Counts members that are starred through the group or by an active filter, minus excluded
     * ones; two implicitly starred members, one of them excluded, give 1.
     */
    val starredVehicleCount
        get() = vehicles.filter {
            (it.isImplicitlyStarred || it.isActiveFilter) && !it.isActiveFilterExcluded
        }.size

    private var expanded = false

    override fun isExpanded(): Boolean = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    companion object
}
