/*
 * Shows a landmark's details and turns view-model events into navigation. The layout is data-bound
 * to a fragment-scoped view model, and the sheet layout is shared through an activity-scoped view
 * model. While resumed, the map actions manager targets the landmark from the navigation
 * arguments, and pausing clears that target. Observers started after view creation are bound to
 * the view lifecycle, so they stop when the view is destroyed.
 */
package com.sellero.manager.ui.map.sheets.landmark

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import analytics.Analytics
import base.InjectableFragment
import com.sellero.manager.R
import com.sellero.manager.ui.MainActivity
import com.sellero.manager.ui.map.MapSheetsViewModel
import databinding.LandmarkDetailsBinding
import directions.LandmarkDetailsDirections
import flowutils.FlowObserver
import mapactions.MapActionsManager
import java.util.HashMap
import javax.inject.Inject

class LandmarkDetailsFragment : InjectableFragment() {

    @Inject
    lateinit var mapActionsManager: MapActionsManager

    @Inject
    lateinit var analytics: Analytics

    val landmarkDetailsViewModel: LandmarkDetailsViewModel by viewModels()
    private val mapSheetsViewModel: MapSheetsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LandmarkDetailsBinding.inflate(
            inflater,
            container,
            false
        )
        binding.viewModel = landmarkDetailsViewModel
        // Using the view lifecycle owner lets bound values in the layout update only while this
        // view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onPause() {
        // Clearing here pairs with setting the target in onResume, so the manager points at this
        // landmark only while the fragment is resumed.
        mapActionsManager.setTarget(null)
        super.onPause()
    }

    override fun onResume() {
        // The target is rebuilt from the navigation arguments on every resume, so returning to
        // this screen restores it.
        mapActionsManager.setTarget(landmarkDetailsViewModel.navArgs.toTarget())
        mapSheetsViewModel.showMasterSheetHalf()
        analytics.trackScreen(this, "LandmarkDetails")
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any emission closes this sheet; the emitted value itself is ignored.
        FlowObserver.observe(landmarkDetailsViewModel.selectedAsset, viewLifecycleOwner) { _ ->
            findNavController().navigateUp()
        }
        FlowObserver.observe(landmarkDetailsViewModel.nameState, viewLifecycleOwner) { name: String ->
            val navDirections = LandmarkDetailsDirections.actionWithName(name)
            findNavController().navigate(navDirections)
        }
        // If the fragment is detached, context is null and nothing opens. If no installed app
        // handles the Uri, the exception is only printed.
        FlowObserver.observe(landmarkDetailsViewModel.errorMessage, viewLifecycleOwner) { uri: Uri ->
            try {
                context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        // Opens the additional assets screen for the landmark in the activity's secondary host
        FlowObserver.observe(landmarkDetailsViewModel.landmarkIdState, viewLifecycleOwner) { landmarkId: String ->
            val mainActivity = activity as MainActivity
            val args = HashMap<String, String>()
            args["landmarkId"] = landmarkId
            val navController = Navigation.findNavController(
                mainActivity,
                R.id.fragment_host_activity_secondary
            )
            val bundle = Bundle()
            if (args.containsKey("landmarkId")) {
                bundle.putString("landmarkId", args["landmarkId"])
            }
            // The destination is a global action, so it can be reached from whatever the secondary
            // host currently shows.
            navController.navigate(R.id.action_global_navigation_additional_assets, bundle)
        }
    }
}
