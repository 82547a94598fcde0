/*
 * Shows a vehicle's details sheet over the map and turns events from its view models into
 * navigation, dialogs, map moves and external links. onCreateView inflates the binding and
 * connects the details and nearby view models to it. onViewCreated then subscribes to each event
 * stream for as long as the view exists. onResume and onPause set and clear the selected vehicle
 * on the injected map actions manager. The map sheets view model is shared with the activity,
 * while the details and nearby view models are owned by this fragment.
 */
package com.sellero.manager.ui.map.sheets.vehicle

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.sellero.manager.R
import com.sellero.manager.databinding.FragmentVehicleDetailsBinding
import com.sellero.manager.ui.MainActivity
import com.sellero.manager.ui.map.MapSheetsViewModel
import com.sellero.manager.ui.map.sheets.NearbyViewModel
import common.BaseMapFragment
import common.ContactAdapter
import common.ContactClickListener
import dagger.hilt.android.AndroidEntryPoint
import dialogs.AlertDialogBuilder
import alerts.AlertsResultListener
import analytics.Analytics
import flows.observe
import flows.observeState
import helpers.DialogHelper
import javax.inject.Inject
import mapping.MapActionsManager
import messages.MessagesRepository
import routes.ContactRoute
import routes.DetailRoute
import routes.NearbyRoute
import routes.Routes
import routes.VehicleMapRoute
import sc.NearbyDirections

@AndroidEntryPoint
class VehicleDetailsFragment : BaseMapFragment() {

    @Inject
    lateinit var mapActionsManager: MapActionsManager

    @Inject
    lateinit var messagesRepository: MessagesRepository

    @Inject
    lateinit var analytics: Analytics

    /**
     * Assigned only in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentVehicleDetailsBinding

    private val vehicleDetailsViewModel by viewModels<VehicleDetailsViewModel>()
    /**
     * Scoped to the activity, so calls such as showMasterSheetHalf act on the instance shared by
     * the activity's fragments.
     */
    private val mapSheetsViewModel by activityViewModels<MapSheetsViewModel>()
    private val nearbyViewModel by viewModels<NearbyViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVehicleDetailsBinding.inflate(inflater, container, false).apply {
            viewModel = vehicleDetailsViewModel
            nearbySheet.viewModel = nearbyViewModel
            // Each nested sheet binding needs its own lifecycle owner so that its bound LiveData
            // updates while the view exists.
            nearbySheet.lifecycleOwner = viewLifecycleOwner
            detailsSheet.lifecycleOwner = viewLifecycleOwner
            lifecycleOwner = viewLifecycleOwner
        }

        return binding.root
    }

    override fun onResume() {
        // The selection is set before super.onResume and cleared in onPause, so it holds only
        // while this fragment is resumed.
        mapActionsManager.selectedVehicleId = vehicleDetailsViewModel.vehicleId.value
        mapSheetsViewModel.showMasterSheetHalf()
        super.onResume()

        analytics.logScreen(this, "VehicleDetails")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewLifecycleOwner = viewLifecycleOwner
        vehicleDetailsViewModel.dialogEvents.observe(viewLifecycleOwner) {
            // Each dialog event builds a new dialog whose button actions go to an ActionHandler
            // holding this fragment and the event.
            DialogHelper.showRequest(
                AlertDialogBuilder(requireContext(), 0),
                it,
                ActionHandler(this, it)
            )
        }

        vehicleDetailsViewModel.navigateEvents.observe(viewLifecycleOwner) {
            (activity as MainActivity).navigate(VehicleMapRoute(it.id, it.name))
        }

        vehicleDetailsViewModel.closeEvents.observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }

        vehicleDetailsViewModel.vehicleRouteEvents.observe(viewLifecycleOwner) {
            findNavController().navigate(Routes.vehicleRoute(it))
        }

        vehicleDetailsViewModel.driverEvents.observe(viewLifecycleOwner) {
            // Arguments of the driver details destination
            val arguments = Bundle()
            // The key is the name under which the driver id is passed to driverDetailsAction.
            arguments.putString("driverId", it)
            findNavController().navigate(R.id.driverDetailsAction, arguments, null)
        }

        vehicleDetailsViewModel.plateRouteEvents.observe(viewLifecycleOwner) {
            findNavController().navigate(Routes.plateRoute(it))
        }

        nearbyViewModel.nearbyRequest.observe(viewLifecycleOwner) {
            (activity as MainActivity).navigate(NearbyRoute(it.enabled, it.latitude, it.longitude, it.landmarkId))
        }

        nearbyViewModel.selectedLandmarkId.observe(viewLifecycleOwner) {
            findNavController().navigate(NearbyDirections.toLandmark(it))
        }
        nearbyViewModel.selectedVehicleId.observe(viewLifecycleOwner) {
            findNavController().navigate(Routes.plateRoute(it))
        }

        vehicleDetailsViewModel.pairEvents.observe(viewLifecycleOwner) {
            (activity as MainActivity).navigate(ContactRoute(it.first, it.second))
        }

        // A null name becomes an empty string, because DetailRoute receives a non-null name here.
        vehicleDetailsViewModel.detailEvents.observe(viewLifecycleOwner) { detail ->
            (activity as MainActivity).navigate(DetailRoute(detail.name ?: "", detail.id))
        }

        // Moves the map to the vehicle, then returns the master sheet to half height as onResume
        // does.
        vehicleDetailsViewModel.mapSelectionEvents.observe(viewLifecycleOwner) {
            mapActionsManager.showVehicle(it)
            mapSheetsViewModel.showMasterSheetHalf()
        }

        vehicleDetailsViewModel.linkEvents.observe(viewLifecycleOwner) {
            // ActivityNotFoundException is thrown when no installed app handles ACTION_VIEW for
            // the URI. It is caught so the failure only prints a stack trace.
            try {
                context?.startActivity(Intent(Intent.ACTION_VIEW, it))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        // Tied to the view lifecycle, so results are delivered only while the view is at least
        // started, and the listener is removed when the view's lifecycle is destroyed.
        activity?.supportFragmentManager?.setFragmentResultListener("REQUEST_ALERTS", viewLifecycleOwner,
            AlertsResultListener(this, 7)
        )

        vehicleDetailsViewModel.contactDialogEvents.observe(viewLifecycleOwner) {
            val builder = AlertDialogBuilder(requireContext(), 0)
            // Read once when the event arrives, so a later change does not alter a dialog that is
            // already open.
            val hasVoice = messagesRepository.hasVoice.value
            val contactHandler = ContactHandler(this)
            builder.setCancelable(true)
            builder.setTitle(R.string.contact)
            // A checked index of -1 means no row is preselected, and a tap goes to
            // ContactClickListener with the same event value.
            builder.setSingleChoiceItems(
                ContactAdapter(hasVoice, it, builder.context, emptyArray<String>()),
                -1,
                ContactClickListener(contactHandler, it)
            )
            builder.setNegativeButton(R.string.general_cancel) { dialog, _ -> dialog.dismiss() }
            builder.show()
        }

        vehicleDetailsViewModel.nearbyRefreshEvents.observeState(viewLifecycleOwner) {
            // A null state passes a null location to the nearby view model.
            nearbyViewModel.onLocationChanged(it?.location, null)
        }

        nearbyViewModel.searchQuery.observe(viewLifecycleOwner) {
            // Posting with a 100 ms delay runs the scroll to the top after the observer returns,
            // not inside the observer call.
            binding.mapContainer.postDelayed({
                binding.detailsSheet.scrollView.smoothScrollTo(0, 0)
            }, 100)
        }
    }

    override fun onPause() {
        // Clears the selection set in onResume, so the manager does not keep this vehicle selected
        // while the fragment is paused.
        mapActionsManager.selectedVehicleId = null
        super.onPause()
    }
}
