/*
 * Shows the sheet for a dropped map pin, binding a pin view model and a nearby view model into one
 * inflated layout. The pin's location from pinViewModel.args goes to mapActionsManager when the
 * view is created and on each resume, and null is sent on pause. Nearby landmark and vehicle
 * selections navigate through the nav controller, while nearby requests go through MainActivity as
 * NearbySheetArgs. A header event navigates up, and an address event opens its URI in another app.
 */
package com.sellero.manager.ui.map.sheets.pin

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.sellero.manager.ui.MainActivity
import com.sellero.manager.ui.map.MapSheetsViewModel
import com.sellero.manager.ui.map.sheets.NearbyViewModel
import de.MapActionsManager
import javax.inject.Inject
import md.FragmentPinBinding
import me.BaseSheetFragment
import sc.NearbyDirections
import sc.NearbySheetArgs
import tc.Analytics
import wc.observe

class PinFragment : BaseSheetFragment() {

    /**
     * Both view models here are scoped to this fragment, while mapSheetsViewModel is shared with
     * the host activity.
     */
    private val nearbyViewModel: NearbyViewModel by viewModels()
    private val pinViewModel: PinViewModel by viewModels()

    private val mapSheetsViewModel: MapSheetsViewModel by activityViewModels()

    @Inject
    internal lateinit var mapActionsManager: MapActionsManager

    @Inject
    internal lateinit var analytics: Analytics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentPinBinding.inflate(inflater, container, false).apply {
        pinViewModel = this@PinFragment.pinViewModel
        nearbyLayout.nearbyViewModel = nearbyViewModel
        // Each included layout gets the view lifecycle owner, since data-bound LiveData updates
        // only when a lifecycle owner is set.
        nearbyLayout.lifecycleOwner = viewLifecycleOwner
        headerLayout.lifecycleOwner = viewLifecycleOwner
        lifecycleOwner = viewLifecycleOwner
    }.root

    override fun onPause() {
        // Clears the map pin whenever this sheet leaves the foreground. The pin is set again in
        // onResume.
        mapActionsManager.setPinLocation(null)
        super.onPause()
    }

    override fun onResume() {
        mapSheetsViewModel.showMasterSheetHalf()
        super.onResume()
        // Sets the pin again after onPause cleared it.
        mapActionsManager.setPinLocation(pinViewModel.args.latLng)
        analytics.logScreenView(this, "DroppedPinDetails")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nearbyViewModel.selectedLandmarkId.observe(viewLifecycleOwner) { landmarkId ->
            findNavController().navigate(NearbyDirections.toLandmark(landmarkId))
        }
        nearbyViewModel.selectedVehicleId.observe(viewLifecycleOwner) { vehicleId ->
            findNavController().navigate(NearbyDirections.toVehicle(vehicleId))
        }
        // The host activity must be MainActivity, or this cast throws.
        nearbyViewModel.nearbyRequest.observe(viewLifecycleOwner) { request ->
            (activity as MainActivity).navigate(
                NearbySheetArgs(
                    request.isOpen,
                    request.latitude,
                    request.longitude,
                    request.title
                )
            )
        }
        val args = pinViewModel.args
        // Gives the nearby view model the pin's location.
        nearbyViewModel.onLocationChanged(args.latLng, true)
        mapActionsManager.setPinLocation(args.latLng)
        // The emitted value is ignored, so any header event navigates up.
        pinViewModel.headerState.observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }
        pinViewModel.addressState.observe(viewLifecycleOwner) { uri ->
            try {
                // If the fragment is detached, context is null and nothing starts. If no app
                // handles the URI, the exception is only printed.
                context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
