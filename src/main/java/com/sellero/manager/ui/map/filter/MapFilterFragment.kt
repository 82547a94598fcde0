/*
 * Shows the map filter screen bound to its view model, loading vehicle and driver counts on the
 * first resume of that view model. Selections emitted by the view model either pop back up or
 * navigate to landmark or category screens through MainActivity. Results from child search screens
 * arrive through the parent fragment manager under fixed request keys and are handed to matching
 * view model callbacks, and toolbar menu clicks are passed to the view model too.
 */
package com.sellero.manager.ui.map.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sellero.manager.databinding.FragmentMapFilterBinding
import com.sellero.manager.ui.MainActivity
import base.BaseFragment
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import tracking.Analytics
import extensions.observe
import directions.SelectedCategory
import directions.SelectedLandmarks

class MapFilterFragment : BaseFragment() {

    companion object {
        const val NO_REQUEST_CODE = 0
    }

    private lateinit var binding: FragmentMapFilterBinding
    @Inject
    lateinit var analytics: Analytics
    /**
     * Scoped to this fragment, so the view model, including its loaded flag, outlives view
     * recreation but not the fragment.
     */
    val viewModel by viewModels<MapFilterViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMapFilterBinding.inflate(inflater, container, false).apply {
            this.viewModel = this@MapFilterFragment.viewModel
            // Lets data-binding expressions observe view model data only while the view is alive.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        analytics.trackScreen(this, "Filter")
        // The flag lives on the view model, so counts load once per view model rather than on
        // every resume. It is set true even when a load fails.
        if (!viewModel.loaded) {
            // Any exception from either load is printed and sent to Crashlytics rather than
            // crashing the app.
            val handler = CoroutineExceptionHandler { _, e ->
                e.printStackTrace()
                FirebaseCrashlytics.getInstance()
                    .log("MapFilterViewModel.updateFilterCount() exception")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // The two loads run as separate coroutines, so one can finish or fail independently of
            // the other.
            viewModel.viewModelScope.launch(handler) { viewModel.updateVehicleCounts() }
            viewModel.viewModelScope.launch(handler) { viewModel.updateDriverCounts() }
            // Set right after launching rather than on completion, so a resume that occurs while
            // loading is still under way does not start a second pair of loads.
            viewModel.loaded = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any emitted vehicle selection closes this screen; the value itself is not used here.
        viewModel.selectedVehicles.observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }
        viewModel.selectedDrivers.observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }
        // Each emission is a pair whose second part is converted to an array to build the
        // navigation arguments.
        viewModel.selectedLandmarks.observe(viewLifecycleOwner) {
            (activity as MainActivity).navigate(
                SelectedLandmarks(
                    it.first, it.second.toTypedArray()
                )
            )
        }
        viewModel.selectedCategoryOption.observe(
            viewLifecycleOwner
        ) {
            (activity as MainActivity).navigate(
                SelectedCategory(
                    it.first, it.second.toTypedArray()
                )
            )
        }
        // Tied to viewLifecycleOwner, so these listeners are dropped with the view and registered
        // again on each onViewCreated; the request keys must match the ones the child screens use
        // when setting results.
        parentFragmentManager.setFragmentResultListener("REQUEST_VEHICLE_HIERARCHIES", viewLifecycleOwner) { requestKey, bundle ->
            viewModel.onVehicleHierarchiesResponse(VehicleSearchFragment.ARG_VEHICLE_HIERARCHY_CHOICES)
        }
        parentFragmentManager.setFragmentResultListener("REQUEST_DRIVER_HIERARCHIES", viewLifecycleOwner) { requestKey, bundle ->
            viewModel.onDriverHierarchiesResponse(DriverSearchFragment.ARG_DRIVER_HIERARCHIES_CHOICES)
        }
        parentFragmentManager.setFragmentResultListener("REQUEST_VEHICLE_GROUPS", viewLifecycleOwner) { requestKey, bundle ->
            viewModel.onVehicleGroupChoicesResponse(VehicleSearchFragment.ARG_VEHICLE_GROUPS_CHOICES)
        }
        parentFragmentManager.setFragmentResultListener("REQUEST_DRIVER_GROUPS", viewLifecycleOwner) { requestKey, bundle ->
            viewModel.onDriverGroupChoicesResponse(DriverSearchFragment.ARG_DRIVER_GROUPS_CHOICES)
        }
        parentFragmentManager.setFragmentResultListener("REQUEST_LANDMARK_GROUPS", viewLifecycleOwner) { requestKey, bundle ->
            viewModel.onLandmarkGroupsResponse(LandmarkFilterFragment.ARG_LANDMARK_GROUP_CHOICES)
        }
        binding.toolbar.run {
            // The view model's return value is used as the listener's handled flag for the clicked
            // item.
            setOnMenuItemClickListener { viewModel.onMenuItemClick(it) }
        }
    }
}
