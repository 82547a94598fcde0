/*
 * Receives a Retrofit landmark response and, only when it is successful with non-null data, passes
 * a LandmarkSaveAction holding that data to the presenter's database provider; any other response
 * is dropped silently.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.data.models.LandmarkGroup
import com.sellero.manager.data.network.responses.LandmarkResponse
import io.reactivex.functions.Consumer
import retrofit2.Response

internal class LandmarkResponseConsumer(
    private val presenter: MapPresenter,
    private val userLandmarkGroup: LandmarkGroup,
    private val id: Int
) : Consumer<Response<LandmarkResponse>>
{
    override fun accept(result: Response<LandmarkResponse>)
    {
        if (result.isSuccessful && result.body()?.data != null)
        {
            // If the response is successful, save the returned landmarks
            presenter.daoProvider(LandmarkSaveAction(presenter, userLandmarkGroup, id, result.body()!!.data!!))
        }
    }
}
