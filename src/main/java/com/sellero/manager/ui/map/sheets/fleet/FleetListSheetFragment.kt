/*
 * Shows a fleet list in a map half-sheet: the view binds to a fragment-scoped list view model and
 * a row adapter, while sheet height and expansion go through a view model shared with the
 * activity. onCreateView builds the binding that onResume and onViewCreated later read. onResume
 * sizes the sheet once after layout and logs the screen. onViewCreated turns view model events
 * into navigation, and turns search interaction into sheet expansion.
 */
package com.sellero.manager.ui.map.sheets.fleet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.sellero.manager.R
import com.sellero.manager.databinding.FragmentSheetFleetListBinding
import com.sellero.manager.ui.MainActivity
import com.sellero.manager.ui.map.MapSheetsViewModel

import adapter.RowAdapter
import adapter.RowType

import directions.FleetListSheetFragmentDirections

import extensions.observeWith

import fleetsheet.BaseFleetListSheetFragment
import fleetsheet.RowType0Binder
import fleetsheet.RowType0Factory
import fleetsheet.RowType1Binder
import fleetsheet.RowType1Factory
import fleetsheet.RowType2Binder
import fleetsheet.RowType2Factory
import fleetsheet.RowType3Binder
import fleetsheet.RowType3Factory
import fleetsheet.RowType4Binder
import fleetsheet.RowType4Factory

import javax.inject.Inject

import tracking.Analytics

class FleetListSheetFragment : BaseFleetListSheetFragment() {

    /**
     * Analytics sink used only in onResume to log the screen name.
     */
    @Inject
    lateinit var analytics: Analytics
    /**
     * Assigned in onCreateView, so onResume and onViewCreated must run after it, which the
     * fragment lifecycle ensures.
     */
    private lateinit var binding: FragmentSheetFleetListBinding
    private val fleetListViewModel: FleetListSheetViewModel by viewModels()
    /**
     * Scoped to the activity, so sheet height and expansion written here are shared beyond this
     * fragment.
     */
    private val mapSheetsViewModel: MapSheetsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentSheetFleetListBinding.inflate(inflater, container, /* attachToRoot */ false)
                .apply {
                    model = fleetListViewModel

                    // Row factory and binder pairs, keyed by view type below
                    val fragment = this@FleetListSheetFragment
                    val rowType3 = RowType(RowType3Factory(fragment), RowType3Binder(fragment))
                    val rowType4 = RowType(RowType4Factory(fragment), RowType4Binder(fragment))
                    val rowType2 = RowType(RowType2Factory(fragment), RowType2Binder(fragment))
                    val rowType0 = RowType(RowType0Factory(fragment), RowType0Binder(fragment))
                    val rowType1 = RowType(RowType1Factory(fragment), RowType1Binder)

                    // Pairs each adapter view type with its factory and binder; toMap keys by the
                    // integer, so the listing order has no effect and each type 0 to 4 appears
                    // once.
                    val toolbarNavigationTransitions =
                        arrayOf(
                            3 to rowType3,
                            0 to rowType0,
                            4 to rowType4,
                            1 to rowType1,
                            2 to rowType2
                        )
                    val toolbarNavigationTransitionsMap = toolbarNavigationTransitions.toMap()
                    val toolbarTransition =
                        RowAdapter(toolbarNavigationTransitionsMap, viewLifecycleOwner)

                    toolbar = toolbarTransition
                    // Lets the layout's observable bindings follow the view lifecycle rather than
                    // the fragment's.
                    lifecycleOwner = viewLifecycleOwner
                }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.setSoftInputMode(
            /* mode */ WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )

        // Runs after a layout pass, when the control sizes are known.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val controls = binding.controls
                    // With no control row yet, it returns before removing the listener, so it
                    // tries again on the next layout.
                    val controlRow0 = controls.getChildAt(/* index */ 0) ?: return
                    val root = binding.root
                    val rootHeight = root.height
                    val controlRow0Height = controlRow0.height
                    val controlsTop = controls.top
                    // Unregistered once sizes are read, so the ratio is set at most once per
                    // resume.
                    root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val listViewModel = fleetListViewModel
                    // Only the BASE list with a null or blank query reserves three rows; every
                    // other case gives 0, and no height is set.
                    val searchListKnownHeightRowCount =
                        when (listViewModel.detLType) {
                            ListType.BASE ->
                                listViewModel.searchQuery.value.run {
                                    when {
                                        isNullOrBlank() -> 3
                                        else -> 0
                                    }
                                }
                            else -> 0
                        }
                    val searchListKnownRowCount =
                        when {
                            searchListKnownHeightRowCount == 0 -> null
                            else -> searchListKnownHeightRowCount
                        }
                    if (searchListKnownRowCount != null) {
                        // Sizes the sheet to reach the bottom of the reserved rows, capped at half
                        // the root. Example: top 200, row 100, root 1600 gives (200+300)/1600 =
                        // 0.3125; with root 800 it gives 0.625, capped to 0.5.
                        mapSheetsViewModel.halfSheet.heightRatio.value =
                            minOf(
                                /* a */ (controlsTop + controlRow0Height * searchListKnownRowCount) /
                                        rootHeight.toFloat(),
                                /* b */ 0.5f
                            )
                    }
                }
            }
        )

        val screenName =
            when (fleetListViewModel.detLType) {
                ListType.BASE -> {
                    "FleetList"
                }
                ListType.VEHICLE -> {
                    "VehicleList"
                }
                ListType.LANDMARK -> {
                    "LandmarkList"
                }
                ListType.DRIVER -> {
                    "DriverList"
                }
                else -> {
                    // Returns from onResume for any other list type, so nothing is logged; the
                    // layout listener is already registered by then.
                    return
                }
            }
        analytics.logScreen(this, screenName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(fleetListViewModel) {
            // Each observer below navigates from this fragment's own nav controller when its event
            // fires.
            vehicleFilter.observeWith(viewLifecycleOwner) { type ->
                val action = FleetListSheetFragmentDirections.ListTypeAction()
                // The type goes in through argumentMap under "listType", not through a generated
                // factory parameter.
                action.argumentMap.put("listType", type)
                findNavController().navigate(/* directions */ action)
            }
            // Destructuring takes only the first component of the emitted value.
            landmarkFilter.observeWith(viewLifecycleOwner) { (typeFilter) ->
                findNavController()
                    .navigate(/* directions */ FleetListSheetFragmentDirections.vehicleListAction(typeFilter))
            }
            driverFilter.observeWith(viewLifecycleOwner) { (status) ->
                findNavController()
                    .navigate(/* directions */ FleetListSheetFragmentDirections.driverListAction(status))
            }
            sortOrder.observeWith(viewLifecycleOwner) { (driverId) ->
                val args = HashMap<String, Any?>()
                if (driverId == null) {
                    // A null first component fails here before any navigation, with the message of
                    // a non-null argument check.
                    throw IllegalArgumentException(
                        "Argument \"driverId\" is marked as non-null but was passed a null value."
                    )
                }
                args["driverId"] = driverId
                val navController = findNavController()
                val bundle = Bundle()
                if (args.containsKey("driverId")) {
                    // The id is put into the bundle as a String under "driverId" and passed to the
                    // destination's action id.
                    bundle.putString("driverId", args["driverId"] as String?)
                }
                navController.navigate(R.id.driverDetailsAction, bundle, null)
            }
            sortKey.observeWith(viewLifecycleOwner) {
                // Any emission pops this sheet off the back stack, whatever value it carries.
                findNavController().navigateUp()
            }
            selectedItem.observeWith(viewLifecycleOwner) {
                val bundle = Bundle()
                (activity as MainActivity)
                    .findNavController(R.id.fragment_host_activity_secondary)
                    .navigate(R.id.action_global_navigation_additional_map_filter, bundle, null)
            }
        }
        // Gaining focus expands the shared half sheet.
        binding.search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mapSheetsViewModel.halfSheet.expanded.value = true
            }
        }
        // Also expands on click, which covers a search field that already has focus, since that
        // fires no focus change.
        binding.search.setOnClickListener {
            mapSheetsViewModel.halfSheet.expanded.value = true
        }
    }
}
