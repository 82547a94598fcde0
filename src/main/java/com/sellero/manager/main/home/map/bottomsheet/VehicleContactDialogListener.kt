/*
 * Builds and shows a contact dialog for a vehicle's driver. When a phone number is present, it
 * fills the call row with the formatted number and wires the call and message rows to listeners
 * that receive this dialog so they can dismiss it. binder and vehicle are public so that
 * VehicleMessageListener can reach them through this object.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.app.Dialog
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.TextView
import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle

internal class VehicleContactDialogListener(private val hostView: View, val binder: DetailDrawerBinder, val vehicle: RealmVehicle) :
        View.OnClickListener {

    override fun onClick(view: View?) {

        //Create the dialog and set the view
        val dialog = Dialog(hostView.context, R.style.Theme_AppCompat_Dialog)
        dialog.setContentView(R.layout.dialog_contact)

        //Get phone number
        val phoneNumber = vehicle.phoneNumber

        // Without a number the dialog is still shown, but this code gives its rows no text and no
        // click handlers.
        if (phoneNumber != null) {
            //Format the phone number
            val formattedPhoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, "US")

            with(dialog) {
                //Set text for call
                findViewById<TextView>(R.id.contactDialogCallTextView).text =
                        dialog.context.getString(R.string.vehicle_details_contact_dialog_call).format(formattedPhoneNumber)

                //Call button
                findViewById<TextView>(R.id.contactDialogCallTextView).setOnClickListener(VehicleCallDialogListener(phoneNumber, this, this@VehicleContactDialogListener))

                //Message button
                findViewById<TextView>(R.id.contactDialogSendMessageTextView).setOnClickListener(VehicleMessageListener(this, this@VehicleContactDialogListener))
            }
        }

        //Show the dialog
        dialog.show()
    }
}
