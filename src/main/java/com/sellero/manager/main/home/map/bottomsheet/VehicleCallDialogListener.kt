/*
 * Logs the event, opens the dialer prefilled with the driver's number through a tel: URI, then
 * dismisses the contact dialog it was given.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import com.splunk.mint.Mint

internal class VehicleCallDialogListener(private val phoneNumber: String,
                                private val dialog: Dialog,
                                private val contact: VehicleContactDialogListener) : View.OnClickListener {

    override fun onClick(view: View?) {
        Mint.logEvent("Call driver")

        val uri = Uri.parse("tel:$phoneNumber")
        // ACTION_DIAL only fills in the number in the dialer, and the user still has to place the
        // call.
        val intent = Intent(Intent.ACTION_DIAL, uri)

        dialog.context.startActivity(intent)

        dialog.dismiss()

    }
}
