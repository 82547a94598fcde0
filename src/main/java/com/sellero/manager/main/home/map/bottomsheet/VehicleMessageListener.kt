/*
 * Handles the contact dialog's message row by logging the event, asking the contact listener's
 * binder to start a message for its vehicle, and then dismissing the dialog.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.app.Dialog
import android.view.View
import com.splunk.mint.Mint

internal class VehicleMessageListener(private val dialog: Dialog,
                             private val contact: VehicleContactDialogListener) : View.OnClickListener {

    override fun onClick(view: View?) {
        Mint.logEvent("Message driver")

        contact.binder.onMessageClicked(contact.vehicle)

        dialog.dismiss()

    }
}
