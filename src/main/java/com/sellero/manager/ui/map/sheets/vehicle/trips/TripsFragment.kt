/*
 * Shows the trips screen. It inflates the data binding, hands it the nav-graph-scoped view model,
 * and routes tab and page item clicks to view-model handlers. The toolbar title comes from the
 * view model's arguments; the close icon pops the back stack and the email menu action calls
 * emailTrips. While resumed, the screen moves the pager to the selected week and opens trip
 * details whenever a trip index is emitted.
 */
package com.sellero.manager.ui.map.sheets.vehicle.trips

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import bindings.ItemListener
import bindings.ItemListeners
import com.sellero.manager.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentTripsBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import util.observe

@AndroidEntryPoint
class TripsFragment : Fragment() {
    /**
     * Set in onCreateView and read by the collectors started in onViewCreated, so it must be
     * assigned before either runs.
     */
    private lateinit var binding: FragmentTripsBinding

    // Shared with the other screens of the trips navigation graph, created by this fragment's factory.
    private val viewModel: TripsViewModel by navGraphViewModels(R.id.navigation_additional_trips) {
        defaultViewModelProviderFactory
    }

    @Inject
    lateinit var analytics: Analytics

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentTripsBinding.inflate(inflater, container, false).apply {
            this.viewModel = this@TripsFragment.viewModel
            // The view lifecycle owner lets binding observers stop when the view is destroyed,
            // even if the fragment instance stays on the back stack.
            this.lifecycleOwner = viewLifecycleOwner
            // Each key maps to a click and long-click pair. Only key 8 forwards long clicks; keys
            // 9, 11 and 12 ignore them.
            this.tabs = ItemListeners(
                mapOf(
                    8 to ItemListener(
                        { item: Any -> this@TripsFragment.viewModel.onItemClicked(item) },
                        { item: Any -> this@TripsFragment.viewModel.onItemLongClicked(item) }
                    ),
                    9 to ItemListener(
                        { item: Any -> this@TripsFragment.viewModel.onItemClicked(item) },
                        { _: Any -> }
                    ),
                    11 to ItemListener(
                        { item: Any -> this@TripsFragment.viewModel.onItemClicked(item) },
                        { _: Any -> }
                    ),
                    12 to ItemListener(
                        { item: Any -> this@TripsFragment.viewModel.onItemClicked(item) },
                        { _: Any -> }
                    )
                ),
                viewLifecycleOwner
            )
            // Page items have a single listener pair that goes to the trip-specific click and
            // long-click handlers.
            this.pages = ItemListeners(
                mapOf(
                    10 to ItemListener(
                        { item: Any -> this@TripsFragment.viewModel.onTripClicked(item) },
                        { item: Any -> this@TripsFragment.viewModel.onTripLongClicked(item) }
                    )
                ),
                viewLifecycleOwner
            )
        }

        binding.toolbar.apply {
            title = viewModel.args.title()
            navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_close_24, null)
            setNavigationIconTint(ContextCompat.getColor(requireContext(), R.color.onBackground))
            setNavigationOnClickListener { findNavController().popBackStack() }
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_send_email -> {
                        viewModel.emailTrips()
                        // Returning true consumes the click; other menu ids return false so the
                        // toolbar handles them normally.
                        true
                    }
                    else -> false
                }
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // When the fragment is detached, activity is null and the window adjustment is skipped.
        activity?.window?.apply {
            @Suppress("DEPRECATION")
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // Runs on every resume, so coming back from trip details records another view.
        analytics.track(this, "Trips")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe the selected week number to change the view pager page.
        lifecycleScope.launch {
            // Collection starts each time the fragment reaches RESUMED and is cancelled when it
            // drops below, so pager updates happen only while visible.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.selectedWeekNumber.collectLatest { weekNumber ->
                    weekNumber ?: return@collectLatest
                    // Treats the week number as a page index and jumps without animation; for
                    // example, week 3 shows page 3 directly.
                    binding.viewPager.setCurrentItem(weekNumber, false)
                }
            }
        }

        // Navigate to trip details when a trip is selected.
        viewModel.selectedTrip.observe(viewLifecycleOwner) { index ->
            findNavController().navigate(
                TripsFragmentDirections.actionNavigationAdditionalTripsFToNavigationAdditionalTripDetails(index)
            )
        }
    }
}
