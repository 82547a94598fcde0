/*
 * Fills a score card view: on bind it hands the view its label, and on request it fetches the
 * score card of a given type for the vehicle and shows it.
 */
package com.sellero.manager.scorecard

import com.sellero.manager.Presenter
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.models.ScoreCard

class ScoreCardPresenter(private val vehicleRepo: VehicleRepository) :
    Presenter<ScoreCardView>() {
    /**
     * Both must be assigned before onBind or loadScoreCard runs, or reading them throws.
     */
    lateinit var vehicleId: String
    lateinit var label: String

    override fun onBind() {
        view()?.initialize(label)
    }

    fun loadScoreCard(scoreCardType: ScoreCard.ScoreType) {
        vehicleRepo {
            with(vehicleId) { vehicle ->
                getScoreCard(vehicle, scoreCardType)?.let { scoreCard ->
                    view()?.displayScoreCard(scoreCard)
                }
            }
        }
    }
}
