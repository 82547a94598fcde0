/*
 * Shows a driver's details in a map bottom sheet and turns the view model's observed streams into
 * dialogs, navigation, map camera moves and external intents. The layout is data-bound to
 * DriverDetailsViewModel, while the activity-scoped MapSheetsViewModel controls sheet height.
 * While the view is started, each emitted driver is selected on the map. onPause clears that
 * selection, so the map highlight lasts only while this screen is resumed.
 */
package com.sellero.manager.ui.map.sheets.driver

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.sellero.manager.databinding.FragmentDriverDetailsBinding
import com.sellero.manager.ui.MainActivity
import com.sellero.manager.ui.map.MapSheetsViewModel
import de.MapActionsManager
import ge.BaseFragment
import j9.InfoDialogBuilder
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sc.DriverDetailsDirections
import sc.MainRoute
import tc.Analytics
import wc.observe
import af.showInfo

class DriverDetailsFragment : BaseFragment() {

    @Inject lateinit var mapActionsManager: MapActionsManager
    @Inject lateinit var analytics: Analytics

    private val driverDetailsViewModel by viewModels<DriverDetailsViewModel>()
    /**
     * Activity-scoped, so this sheet state is shared with the hosting activity and with any
     * fragment there that requests the same view model type.
     */
    private val mapSheetsViewModel: MapSheetsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FragmentDriverDetailsBinding.inflate(inflater, container, false).apply {
            viewModel = driverDetailsViewModel
            // Tying bindings to the view lifecycle stops bound data from updating a destroyed view
            // while the fragment instance itself survives.
            lifecycleOwner = viewLifecycleOwner
        }.root
    }

    override fun onResume() {
        // The sheet is reset to half height on every return to the foreground, before the base
        // class resumes.
        mapSheetsViewModel.showMasterSheetHalf()
        super.onResume()
        analytics.logScreen(this, "DriverDetails")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        driverDetailsViewModel.editState.observe(viewLifecycleOwner) { initText ->
            showInfo(InfoDialogBuilder(requireContext(), 0), initText, InfoDialogClickListener(this, initText))
        }

        driverDetailsViewModel.driverEvent.observe(viewLifecycleOwner) {
            (activity as MainActivity).navigate(MainRoute(
                it.first,
                it.second ?: ""
            ))
        }

        driverDetailsViewModel.assignState.observe(viewLifecycleOwner) {
            // Any emission closes this screen by popping back one destination, whatever value was
            // emitted.
            findNavController().navigateUp()
        }

        driverDetailsViewModel.pendingAction.observe(viewLifecycleOwner) {
            val direction = DriverDetailsDirections.statusAction(it)
            findNavController().navigate(direction)
        }

        driverDetailsViewModel.saveState.observe(viewLifecycleOwner) {
            val direction = DriverDetailsDirections.alternateStatusAction(it)
            findNavController().navigate(direction)
        }

        driverDetailsViewModel.vehicleCenterEvent.observe(viewLifecycleOwner) {
            // The vehicle is centered first, then the sheet is set back to half height.
            mapActionsManager.centerOnVehicle(it)
            mapSheetsViewModel.showMasterSheetHalf()
        }

        driverDetailsViewModel.deleteState.observe(viewLifecycleOwner) {
            // The emitted value is opened with ACTION_VIEW by whichever app handles it. If no app
            // handles it, the exception is only printed. If the context is null, the launch is
            // skipped.
            try {
                context?.startActivity(Intent(Intent.ACTION_VIEW, it))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        // Collection starts each time the view reaches STARTED and is cancelled below it.
        // collectLatest drops work for a stale emission, and a null driver or id leaves the
        // current selection unchanged.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                driverDetailsViewModel.driverDetailsFlow.collectLatest {
                    it?.driverId?.let(mapActionsManager::selectDriver)
                }
            }
        }
    }

    override fun onPause() {
        // Clears the map selection made from driverDetailsFlow before the base class pauses.
        mapActionsManager.selectDriver(null)
        super.onPause()
    }
}
