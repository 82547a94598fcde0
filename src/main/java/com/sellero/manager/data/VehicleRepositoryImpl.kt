/*
 * Serves vehicles, groups, hierarchies and score cards from the local DAO, and calls
 * VehicleService when the local data is missing or a refresh is requested. Each retrieve method
 * awaits the call and hands the network list to onFetched. It then writes the data to the DAO and
 * passes stored data to onCached, partly inside a GlobalScope coroutine that can outlive the
 * caller. The retrieve methods log failures with Timber and rethrow them, while getVehicleById and
 * getScoreCard log them and return what the database held. The with helpers load a vehicle, let
 * the caller change it, and write it back.
 */
package com.sellero.manager.data

import com.sellero.manager.data.models.Hierarchy
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.ScoreCard
import com.sellero.manager.data.models.VehicleDao
import com.sellero.manager.data.models.VehicleGroup
import com.sellero.manager.data.network.ReverseGeocoder
import com.sellero.manager.data.network.services.VehicleService
import com.sellero.manager.injection.DaoProvider

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber
import kotlin.jvm.internal.Ref

class VehicleRepositoryImpl(
    private val vehicleService: VehicleService,
    val preferences: PreferencesWrapper,
    val daoProvider: DaoProvider, val geocoder: ReverseGeocoder, val dao: VehicleDao
) : Repository(), VehicleRepository {
    /**
     * Starts the action with the launch that this class has in scope and returns without waiting
     * for it to finish.
     */
    override fun invoke(action: suspend VehicleRepository.() -> Unit) {
        launch {
            action()
        }
    }


    override suspend fun refreshVehicles(
        forced: Boolean, onCached: suspend (List<RealmVehicle>) -> Unit,
        onFetched: suspend (List<RealmVehicle>) -> Unit
    ) {
        retrieveVehiclesFromNetwork(forced, onCached, onFetched)
    }

    override suspend fun refreshGroups(
        onCached: (List<VehicleGroup>) -> Unit,
        onFetched: (List<VehicleGroup>) -> Unit
    ) {
        retrieveGroupsFromNetwork(onCached, onFetched)
    }

    override suspend fun refreshHierarchies(
        onCached: (List<Hierarchy>) -> Unit,
        onFetched: (List<Hierarchy>) -> Unit
    ) {
        retrieveHierarchiesFromNetwork(onCached, onFetched)
    }

    suspend fun retrieveVehiclesFromNetwork(
        forced: Boolean = false, onCached: suspend (List<RealmVehicle>) -> Unit = {},
        onFetched: suspend (List<RealmVehicle>) -> Unit = {}
    ) {
        try {
            // A forced refresh sends an empty string in place of the stored lastVehicleExecTime.
            val lastExecTime = if (forced) "" else preferences.lastVehicleExecTime
            val response = vehicleService.getVehicles(lastExecTime).await()
            if (response.isSuccessful) {
                val list = response.body()!!.data
                if (forced) preferences.saveLastForcedVehicleUpdate(System.currentTimeMillis())
                // Every vehicle is written before onFetched runs, so a callback that reads the DAO
                // sees the new rows; getAllVehicles depends on this.
                list.forEach { writeToDB(it) }
                onFetched(list)
                // onCached runs detached and may run after this method returns; a forced refresh
                // passes it the whole stored table, otherwise it gets only the fetched list.
                GlobalScope.launch { onCached(if (forced) dao.allVehicles() else list) }
            } else {
                // A non-success status becomes an Exception holding the code and message, which
                // the catch below logs and rethrows.
                throw Exception("${response.code()}: ${response.message()}")
            }
        } catch (e: Exception) {
            Timber.e(e)
            throw e
        }
    }


    suspend fun retrieveGroupsFromNetwork(
        onCached: (List<VehicleGroup>) -> Unit = {},
        onFetched: (List<VehicleGroup>) -> Unit = {}
    ) {
        try {
            val response = vehicleService.groups.await()
            if (response.isSuccessful) {
                val data = response.body()!!.data
                onFetched(data)
                // onFetched has already received the raw network list; the merge and onCached run
                // detached, so onCached sees all stored groups after the merge.
                GlobalScope.launch {
                    dao.mergeGroups(data)
                    onCached(dao.groups())
                }
            } else {
                throw Exception("${response.code()}: ${response.message()}")
            }
        } catch (e: Exception) {
            Timber.e(e)
            throw e
        }
    }

    // looks for hierarchies in local db, if empty, pulls from network
    override suspend fun hierarchies(filter: String): List<Hierarchy> {
        var result = dao.hierarchies(filter)
        // The network is used only when the filter matches nothing and preferences.hasHierarchies
        // is false; result then becomes the whole network list, with the filter not applied.
        if (result.isEmpty() && !preferences.hasHierarchies) retrieveHierarchiesFromNetwork(
            onFetched = { result = it }
        )
        return result
    }

    override suspend fun hierarchyById(id: String): Hierarchy? {
        return dao.hierarchyFrom(id)
    }

    suspend fun retrieveHierarchiesFromNetwork(
        onCached: (List<Hierarchy>) -> Unit = {},
        onFetched: (List<Hierarchy>) -> Unit = {}
    ) {
        try {
            val response = vehicleService.hierarchies.await()
            if (response.isSuccessful) {
                val data = response.body()!!.data
                onFetched(data)
                GlobalScope.launch {
                    dao.mergeHierarchies(data)
                    // The empty filter reads every stored hierarchy once the merge is done.
                    onCached(dao.hierarchies(""))
                }
            } else {
                throw Exception("${response.code()}: ${response.message()}")
            }
        } catch (e: Exception) {
            Timber.e(e)
            throw e
        }
    }

    // looks for groups in local db, if empty, pulls from network
    override suspend fun groups(filter: String): List<VehicleGroup> {
        var result = dao.groups(filter)
        if (result.isNotEmpty()) {
            return result
        }
        // The fetch happens only when the whole group table is empty. If groups are stored but
        // none match the filter, the empty filtered list is returned.
        if (dao.groups().isEmpty()) retrieveGroupsFromNetwork(onFetched = { result = it })
        return result
    }

    override suspend fun getAllVehicles(filter: String): List<RealmVehicle> {
        var result = dao.allVehicles(filter)
        if (result.isNotEmpty()) return result
        // The fetch happens only when the whole vehicle table is empty. onFetched re-applies the
        // filter to the stored rows.
        if (dao.allVehicles().isEmpty()) retrieveVehiclesFromNetwork(
            onFetched = { result = dao.allVehicles(filter) }
        )
        return result
    }

    // gets vehicle from db by id, if null, gets it from network and stores it in db
    override suspend fun getVehicleById(id: String): RealmVehicle? {
        val result = dao.vehicleFrom(id)
        if (result != null) return result
        try {
            // A local miss falls through to the network, and only the first element of the
            // response data is used and stored.
            val response = vehicleService.getVehicle(id).await()
            if (!response.isSuccessful) throw Exception("${response.code()}: ${response.message()}")
            val vehicle = response.body()!!.data[0]
            writeToDB(vehicle)
            return vehicle
        } catch (e: Exception) {
            Timber.e(e)
            // result is null here, so any failure yields null.
            return result
        }
    }

    override suspend fun with(vehicle: RealmVehicle, function: suspend (RealmVehicle) -> Unit) {
        with(vehicle.id, false, function)
    }

    /**
     * Loads the vehicle through getVehicleById, awaits function on it, then writes it back with
     * emJobAndKm. A vehicle missing from both the database and the network, or a failed fetch,
     * ends in the thrown exception.
     */
    override suspend fun with(
        id: String, emJobAndKm: Boolean,
        function: suspend (RealmVehicle) -> Unit
    ) {
        (getVehicleById(id)?.also { function(it); writeToDB(it, emJobAndKm) }
            ?: throw Exception("No vehicle found with id $id"))
    }

    override suspend fun withSelectedVehicle(function: suspend (RealmVehicle) -> Unit) {
        val id = preferences.vehicleId
        // With no selected id, only a warning is logged and function never runs.
        if (id == null) Timber.w("No vehicle selected in ${this::class.java.simpleName}")
        else {
            with(id, false, function)
        }
    }

    override suspend fun writeToDB(vehicle: RealmVehicle, emJobAndKm: Boolean) {
        dao.writeVehicle(vehicle, emJobAndKm)
    }

    // filter realmVehicles to starred or moving
    override suspend fun starred(collection: Collection<RealmVehicle>): List<RealmVehicle> {
        val result = mutableListOf<RealmVehicle>()
        // Keeps implicitly starred vehicles in their input order.
        collection.forEach {
            if (it.isImplicitlyStarred) {
                result.add(it)
            }
        }
        return result
    }

    override suspend fun moving(collection: Collection<RealmVehicle>): List<RealmVehicle> {
        val result = mutableListOf<RealmVehicle>()
        collection.forEach {
            // A vehicle counts as moving only when speedIcon is one of these two strings.
            when (it.speedIcon) {
                "green_dot", "bright_green_dot" -> result.add(it)
            }
        }
        return result
    }

    // if no row for a given vehicle id & type in db, or the stored card has expired,
    // fetch from network. Otherwise, keep the one in db
    override suspend fun getScoreCard(vehicle: RealmVehicle, type: ScoreCard.ScoreType): ScoreCard? {
        var result = daoProvider.dao.getScoreCard(vehicle.id, type.type)
        // A stored card is kept only when it exists and has not expired. Otherwise the network is
        // tried, and on failure the expired card or null is returned.
        if (result != null && !result.expired) return result
        try {
            // The service is called with the lowercased enum name, while the DAO lookup above uses
            // type.type.
            val response = vehicleService.getScorecard(vehicle.id, type.name.toLowerCase()).await()
            if (!response.isSuccessful) throw Exception("${response.code()}: ${response.message()}")
            // The card's type is replaced with the requested one before it is stored.
            val scoreCard = response.body()!!.data[0].copy(type = type)
            // Read back as stored: daily dates in the form the history opens a day by, the expiry.
            val stored = Ref.ObjectRef<ScoreCard?>()
            // result becomes whatever ScoreCardStore left in stored.element, which starts as null.
            daoProvider(ScoreCardStore(this, vehicle, scoreCard, stored, type))
            result = stored.element
        } catch (e: Exception) {
            Timber.e(e)
        }
        return result
    }
}
