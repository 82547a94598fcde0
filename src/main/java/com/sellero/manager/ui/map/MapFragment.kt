/*
 * Hosts the map screen: it inflates the data-bound layout, hands the embedded map a ready callback
 * and ties back presses and the map's focus margin to the shared bottom-sheet state. On each
 * resume it logs the screen and starts at most one background hierarchy-filter update per
 * repository at a time. Location access goes through ensureLocationPermissions, which either calls
 * enableMyLocation or launches a permission request whose result goes to PermissionResultCallback.
 * mapController is shared with other code and cleared whenever the view is destroyed.
 */
package com.sellero.manager.ui.map

import analytics.Analytics
import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sellero.manager.R
import com.sellero.manager.ui.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentMapBinding
import datastore.DataStoreManager
import flowutils.FlowObserver
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mapactions.MapActionsManager
import mapsupport.BackPressedCallback
import mapsupport.BaseFragment
import mapsupport.MapReadyCallback
import mapsupport.PermissionResultCallback
import mapsupport.observeBackPressed
import n8.b_2
import repository.updateDriverHierarchyFilter
import repository.updateVehicleHierarchyFilter

@AndroidEntryPoint
class MapFragment : BaseFragment() {

    /**
     * Set in onCreateView, so reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FragmentMapBinding

    @Inject
    lateinit var dataStoreManager: DataStoreManager
    @Inject
    lateinit var mapActionsManager: MapActionsManager
    @Inject
    lateinit var analytics: Analytics
    /**
     * Scoped to this fragment, while sheetsViewModel is scoped to the activity, so its sheet state
     * is shared with other users of the same activity.
     */
    private val mapViewModel: MapViewModel by viewModels()
    private val sheetsViewModel: MapSheetsViewModel by activityViewModels()

    /**
     * Cleared in onDestroyView and read only through a safe call, so it can be null at any time no
     * view exists.
     */
    var mapController: b_2? = null

    /**
     * Starts true and is set to false in requestLocationPermissions just before the request is
     * launched.
     */
    var permissionPending = true

    /**
     * Launchers are registered while the fields are initialised because the Activity Result API
     * needs registration before the fragment is created; this one only logs the outcome.
     */
    private val requestLocationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                Log.d("MapFragment", "Permission granted.")
            } else {
                Log.d("MapFragment", "Permission not granted.")
            }
        }

    /**
     * The result map of the multi-permission request is handled by PermissionResultCallback, which
     * is given this fragment.
     */
    private val locationPermissionsLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionResultCallback(this)
        )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMapBinding.inflate(inflater, container, false).apply {
            // Uses the view's lifecycle so data-bound values in the layout stop updating once the
            // view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            mapViewModel = this@MapFragment.mapViewModel
            sheetsViewModel = this@MapFragment.sheetsViewModel
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreen(this, "Map")
        val viewModel = mapViewModel
        val vehicleRepository = viewModel.vehicleRepository
        if (!vehicleRepository.hierarchiesFilterUpdated) {
            // The flag is set as soon as the update is launched, not when it finishes, so a running
            // update is not started again; a failed update clears it so a later resume retries.
            vehicleRepository.hierarchiesFilterUpdated = true
            // GlobalScope lets the update keep running after this fragment pauses or is destroyed.
            GlobalScope.launch {
                try {
                    vehicleRepository.updateVehicleHierarchyFilter()
                } catch (e: Exception) {
                    vehicleRepository.hierarchiesFilterUpdated = false
                    Log.e("VehicleRepository", "Error updating vehicle hierarchies filter", e)
                    FirebaseCrashlytics.getInstance().log("Error updating vehicle hierarchies filter")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        val driverRepository = viewModel.driverRepository
        if (!driverRepository.hierarchiesFilterUpdated) {
            // Same pattern as the vehicle filter above, with a separate flag, so one repository's
            // failure does not cause the other to retry.
            driverRepository.hierarchiesFilterUpdated = true
            GlobalScope.launch {
                try {
                    driverRepository.updateDriverHierarchyFilter()
                } catch (e: Exception) {
                    driverRepository.hierarchiesFilterUpdated = false
                    Log.e("DriverRepository", "Error updating driver hierarchies filter", e)
                    FirebaseCrashlytics.getInstance().log("Error updating driver hierarchies filter")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looks up the SupportMapFragment placed inside the container view of the layout.
        val mapFragmentContainer =
            binding.mapFragmentContainer.getFragment<SupportMapFragment>()

        mapFragmentContainer.c(MapReadyCallback(this, 0))

        val onBackPressedCallback = BackPressedCallback(this@MapFragment)
        // Launched in the fragment's lifecycleScope, so it runs until the fragment is destroyed,
        // not just its view.
        lifecycleScope.launch {
            observeBackPressed(sheetsViewModel, onBackPressedCallback)
        }
        // Registered against the view's lifecycle, so the dispatcher drops the callback when the
        // view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        Log.d("addBackPressedDispatcher", "Adding for MapFragment")

        lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and stops when it falls
            // below; collectLatest drops work on an offset that a newer one has replaced.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sheetsViewModel.halfSheet.slideOffset.collectLatest { position ->
                    // Keeps the map's focus area above the visible part of the bottom sheet.
                    position?.let {
                        val bottomSheetContainerBottomMargin = resources.getDimensionPixelSize(
                            R.dimen.map_bottom_padding
                        )
                        val bottomSheetContainerHeight = binding.bottomSheetContainer.height

                        // For example, a 1000 px container, a 100 px bottom margin and a 20 px
                        // small view size give 880 px.
                        val availableHeight = bottomSheetContainerHeight -
                                bottomSheetContainerBottomMargin -
                                resources.getDimensionPixelSize(R.dimen.general_view_small)

                        // With a max height ratio of 0.5, this is (500 - 100) / 880, about 0.4545,
                        // which is the tallest offset the sheet is allowed to count for.
                        val maxNormalizedHeight = (sheetsViewModel.halfSheet.maxHeightRatio.value.toFloat() *
                                bottomSheetContainerHeight -
                                bottomSheetContainerBottomMargin) / availableHeight.toFloat()

                        // An offset of 0.8 is capped to about 0.4545, while 0.3 passes through
                        // unchanged.
                        val fraction = position.coerceAtMost(maxNormalizedHeight)

                        // Continuing the example, 0.4545 × 880 = 400, plus 100 plus a 16 px medium
                        // margin gives 516 px.
                        mapViewModel.focusBottomMargin.value = (fraction * availableHeight).toInt() +
                                bottomSheetContainerBottomMargin +
                                resources.getDimensionPixelSize(R.dimen.general_vertical_margin_medium)
                    }
                }
            }
        }

        (requireActivity() as? MainActivity)?.sheetWidth?.let { sheetWidth ->
            FlowObserver.observe(sheetWidth, viewLifecycleOwner) { width ->
                binding.mainMasterLayout.layoutParams = (binding.mainMasterLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Assigning layoutParams back to the view makes it lay out again with the new
                    // value; toInt truncates any fractional width.
                    P = width.toInt()
                }
            }
        }
    }

    /**
     * On first load both fine and coarse location must be granted; after that either one is
     * enough, so a user with only coarse access is asked again on first load but not later.
     */
    fun ensureLocationPermissions() {
        if (mapViewModel.isFirstLoad) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                enableMyLocation()
            } else {
                requestLocationPermissions()
            }
        } else {
            if (hasAnyLocationPermission()) {
                enableMyLocation()
            } else {
                requestLocationPermissions()
            }
        }
    }

    fun requestLocationPermissions() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so it is added to the
        // request only there.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS
            )
        } else {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

        permissionPending = false
        locationPermissionsLauncher.launch(permissions)
    }

    fun hasAnyLocationPermission(): Boolean {
        val fineLocationPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val coarseLocationPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // True when at least one of the two location permissions is granted.
        return fineLocationPermission || coarseLocationPermission
    }

    /**
     * Lint's permission check is silenced; within this class, the method is called only after
     * ensureLocationPermissions has found the needed grants.
     */
    @SuppressLint("MissingPermission")
    fun enableMyLocation() {
        val mapFragmentContainer =
            binding.mapFragmentContainer.getFragment<SupportMapFragment>()

        // Gets the same map fragment as onViewCreated but passes a different second argument to
        // MapReadyCallback.
        mapFragmentContainer.c(MapReadyCallback(this, 1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference makes later code that needs it, such as onSaveInstanceState, skip
        // it while no view exists.
        mapController = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Runs before the state is saved and is skipped when mapController is null.
        mapController?.h(0, 0, 0, 0)
        super.onSaveInstanceState(outState)
    }
}
