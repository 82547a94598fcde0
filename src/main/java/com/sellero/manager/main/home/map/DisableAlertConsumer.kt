/*
 * Handles the server reply to disabling an alert: on success the alert is deleted from local
 * storage, otherwise the matching ignition button is put back to the alert's own state.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.Constants
import com.sellero.manager.data.models.Alert
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Response

class DisableAlertConsumer(private val presenter: MapPresenter,
                           private val alert: Alert) : Consumer<Response<ResponseBody>> {

    override fun accept(response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            presenter.daoProvider {
                it.deleteAlerts(listOf(alert))
            }
        } else {
            // Alert types other than the two ignition types leave the view untouched.
            when (alert.type) {
                Constants.IGNITION_ON -> presenter.view()?.setIgnitionOnAlertButtonState(alert.state)
                Constants.IGNITION_OFF -> presenter.view()?.setIgnitionOffAlertButtonState(alert.state)
            }
        }
    }
}
