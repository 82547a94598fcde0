package com.sellero.manager.data

import com.sellero.manager.data.models.DatabaseAccessObject
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.ScoreCard
import kotlin.jvm.internal.Ref

/**
 * Stores the response ScoreCard, then reads the stored ScoreCard for the vehicle
 * and score type back from the database into the given reference.
 */
internal class ScoreCardStore(
    private val repository: VehicleRepositoryImpl,
    private val vehicle: RealmVehicle,
    private val response: ScoreCard,
    private val scoreCard: Ref.ObjectRef<ScoreCard?>,
    private val type: ScoreCard.ScoreType
) : (DatabaseAccessObject) -> Unit {
    /**
     * The card is read back by vehicle.id and type.type rather than taken from response, so the
     * reference holds what the database stored.
     */
    override fun invoke(access: DatabaseAccessObject) {
        // Must run before the read below, or it may miss this card.
        access.putScoreCard(response)
        scoreCard.element = repository.daoProvider.dao.getScoreCard(vehicle.id, type.type)
    }
}
