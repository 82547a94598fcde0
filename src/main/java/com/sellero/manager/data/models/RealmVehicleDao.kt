/*
 * Stores and queries vehicles, vehicle groups and hierarchies in the default Realm behind the
 * VehicleDao interface. Reads query the instance from getRealm directly, while every write goes
 * through transact, which runs its block as a Realm transaction with that Realm as receiver.
 * Before insertOrUpdate, the write and merge methods carry state from already stored rows onto the
 * incoming objects: flags, expansion, starring, or whatever persistLocalState copies. mergeGroups
 * and mergeHierarchies first delete stored rows whose ids are absent from the incoming set, and
 * emptyVehicleRemapper swaps list entries for matching stored vehicles.
 */
package com.sellero.manager.data.models

import io.realm.Case
import io.realm.Realm
import timber.log.Timber

class RealmVehicleDao : VehicleDao {

    /**
     * Opened on the thread that constructs the DAO; getRealm replaces it only when it has been
     * closed.
     */
    private var realm: Realm = Realm.getDefaultInstance()
    /**
     * Holds one fallback instance per thread, used when the cached instance throws
     * IllegalStateException.
     */
    private val threadRealm = ThreadLocal<Realm>()

    /**
     * Reopens the cached instance if it was closed. On IllegalStateException (another thread) that
     * thread's own instance is opened once and kept for it, and the cached one is left as is.
     */
    private fun getRealm(): Realm {
        return try {
            if (realm.isClosed) {
                realm = Realm.getDefaultInstance()
            }
            realm
        } catch (e: IllegalStateException) {
            // Hand out this thread's instance without replacing the cached one
            threadRealm.get()?.takeUnless { it.isClosed } ?: Realm.getDefaultInstance().also(threadRealm::set)
        } catch (e: Exception) {
            throw(e)
        }
    }

    /**
     * Runs the block directly on this DAO, on the calling thread.
     **/
    override suspend fun invoke(block: suspend VehicleDao.() -> Unit) {
        block()
    }

    /**
     * Conditions are joined with or(), so a vehicle matches when any one of the three fields
     * contains the text; the result is a live managed list sorted by label, tied to the Realm
     * getRealm returned.
     */
    override suspend fun allVehicles(search: String): List<RealmVehicle> =
            getRealm().where(RealmVehicle::class.java).apply {
                contains("label", search, Case.INSENSITIVE)
                or()
                contains("firstName", search, Case.INSENSITIVE)
                or()
                contains("lastName", search, Case.INSENSITIVE)
            }.findAllSorted("label")

    override suspend fun writeVehicles(vehicles: Collection<RealmVehicle>, updateStarredValues: Boolean) {
        if (vehicles.isEmpty()) return
        // If a transaction is already open, transact logs a warning and returns, so nothing from
        // this block is written.
        transact {
            // Collecting the ids lets one in() query fetch every stored counterpart at once.
            val sourceIds: Array<String> = vehicles.map { it.id }.toTypedArray()

            // Unless starred values are being updated, keep the flags already stored for these vehicles
            getRealm().where(RealmVehicle::class.java).`in`("id", sourceIds).findAll().forEach { write ->
                vehicles.firstOrNull { read -> read.id == write.id }?.apply {
                    // Stored rows with no incoming match are skipped, and new vehicles keep their
                    // own flags; for example, a stored isExplicitlyStarred of true overrides an
                    // incoming false when updateStarredValues is false.
                    if (!updateStarredValues) {
                        isActiveFilter = write.isActiveFilter
                        isExplicitlyStarred = write.isExplicitlyStarred
                        isActiveFilterExcluded = write.isActiveFilterExcluded
                        isImplicitlyStarred = write.isImplicitlyStarred
                        isExplicitlyTrailing = write.isExplicitlyTrailing
                        isImplicitlyTrailing = write.isImplicitlyTrailing
                        trailColor = write.trailColor
                    }
                }
            }

            insertOrUpdate(vehicles)
        }
    }

    /**
     * Follows the same flag rules as writeVehicles, with a one-element list.
     */
    override suspend fun writeVehicle(vehicle: RealmVehicle, updateStarredValues: Boolean) {
        writeVehicles(listOf(vehicle), updateStarredValues)
    }

    override suspend fun vehicleFrom(id: String): RealmVehicle? =
            getRealm().where(RealmVehicle::class.java).equalTo("id", id).findFirst()?.let {
                // copyFromRealm gives an unmanaged copy that can be used after the Realm closes or
                // on another thread; changes to it are kept only if it is written back.
                getRealm().copyFromRealm(it)
            }

    override suspend fun mergeVehicles(vehicles: Collection<RealmVehicle>) {
        transact {
            // Returning here skips the empty-label delete too, but the empty transaction is still
            // opened and committed.
            if (vehicles.isEmpty()) return@transact
            // Vehicles without a label are removed before merging
            where(RealmVehicle::class.java).equalTo("label", "").findAll().deleteAllFromRealm()
            val activeFilters = where(ActiveFilter::class.java).equalTo("enabled", true).distinct("filter").map { it.filter }.toTypedArray()
            vehicles.forEach {
                where(RealmVehicle::class.java).equalTo("id", it.id).findFirst()?.apply {
                    // Only vehicles that are already stored get local state and isActiveFilter
                    // set; for example, a speedIcon equal to an enabled filter value gives true.
                    it.persistLocalState(this)
                    it.isActiveFilter = activeFilters.contains(it.speedIcon)
                }
            }
            insertOrUpdate(vehicles)
        }
    }

    override suspend fun groups(search: String): List<VehicleGroup> {
        return getRealm().where(VehicleGroup::class.java).apply {
            contains("label", search, Case.INSENSITIVE)
        }.findAllSorted("label")
    }

    override suspend fun mergeGroups(groups: Collection<VehicleGroup>) {
        val groupIds = groups.map { it.id }.toTypedArray()
        transact {
            // For example, stored groups A, B and C merged with A and B delete C; an empty
            // collection deletes nothing, because the guard skips an in() over no ids.
            if (groupIds.isNotEmpty()) where(VehicleGroup::class.java).not().`in`("id", groupIds).findAll().deleteAllFromRealm()
            groups.forEach { group ->
                // A stored group stays as the user left it, expanded or not.
                where(VehicleGroup::class.java).equalTo("id", group.id).findFirst()?.let { group.isExpanded = it.isExpanded }
                // Each child is looked up by comparing the stored label with the child's id.
                group.childList.emptyVehicleRemapper("label")
            }
            insertOrUpdate(groups)
        }
    }

    /**
     * Each entry is replaced in place by the stored managed vehicle whose requestedField equals
     * the entry's id, and entries without a match are left unchanged.
     */
    private fun MutableList<RealmVehicle>.emptyVehicleRemapper(requestedField: String = "id") {
        forEachIndexed { index, vehicle ->
            (getRealm().where(RealmVehicle::class.java).equalTo(requestedField, vehicle.id).findFirst())?.also {
                set(index, it)
            }
        }
    }

    override suspend fun hierarchies(search: String): List<Hierarchy> {
         // Realm joins these conditions with AND, so only hierarchies with a null edgePath whose
         // label matches are listed.
         return getRealm().where(Hierarchy::class.java).apply {
            isNull("edgePath")
            contains("label", search, Case.INSENSITIVE)
        }.findAllSorted("label")
    }

    override suspend fun hierarchyFrom(id: String): Hierarchy? {
        // Returns null when no row has this id; otherwise a managed object.
        return getRealm().where(Hierarchy::class.java).equalTo("id", id).findAll().firstOrNull()
    }

    override suspend fun mergeHierarchies(hierarchies: Collection<Hierarchy>) {
        // The incoming top-level hierarchies get a null edgePath, which is how hierarchies() picks
        // out roots.
        hierarchies.forEach { hierarchy ->
            hierarchy.edgePath = null
        }

        // The ids cover every node of the flattened trees, so stored nodes missing from any tree
        // are deleted.
        val hierarchyIds = mutableListOf<Hierarchy>().apply {
            hierarchies.forEach { addAll(it.flattenAndInitialize()) }
        }.map { it.id }.toTypedArray()

        transact {
            if (hierarchyIds.isNotEmpty()) where(Hierarchy::class.java).not().`in`("id", hierarchyIds).findAll().deleteAllFromRealm()
            val flatHierarchy = mutableListOf<Hierarchy>().apply {
                hierarchies.forEach {
                    addAll(it.flattenAndInitialize())
                }
            }

            flatHierarchy.forEach { hierarchy ->
                if (hierarchyIds.isNotEmpty()) where(Hierarchy::class.java).`in`("id", hierarchyIds).findAll().firstOrNull { it.id == hierarchy.id }?.also {
                    hierarchy.isExpanded = it.isExpanded
                    hierarchy.setExplicitlyStarredInternal(it.isExplicitlyStarred)
                    hierarchy.setImplicitlyStarredInternal(it.isImplicitlyStarred)
                }
                // With the default field "id", vehicle entries become the stored vehicles with the
                // same id.
                hierarchy.vehicles.emptyVehicleRemapper()
            }

            insertOrUpdate(flatHierarchy)
        }
    }

    /**
     * executeTransaction commits when the block returns and cancels the transaction if the block
     * throws, rethrowing the exception.
     */
    private fun transact(transaction: Realm.() -> Unit) {
        if (getRealm().isInTransaction) {
            Timber.w("Attempted to perform realm transaction when already performing a transaction")
            return
        }

        getRealm().executeTransaction { transaction(it) }
    }
}
