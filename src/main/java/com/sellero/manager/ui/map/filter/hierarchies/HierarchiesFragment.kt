/*
 * Shows a hierarchy filter list whose rows are rendered by a DelegateAdapter, with row clicks and
 * checks forwarded to HierarchiesViewModel. The view model's flows set the toolbar's navigation
 * icon, the back-press handling and the subtitle. Its close events pop the screen. Its result
 * events first publish a bundle to the parent fragment manager under the view model's request key,
 * then pop the screen. A back press goes to the view model only while the back arrow is shown;
 * otherwise it leaves the screen.
 */
package com.sellero.manager.ui.map.filter.hierarchies

import adapter.DelegateAdapter
import adapter.ItemDelegate
import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.sellero.manager.R
import com.sellero.manager.databinding.FragmentHierarchiesBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import util.observe

@AndroidEntryPoint
class HierarchiesFragment : Fragment() {

    private val viewModel: HierarchiesViewModel by viewModels()
    private lateinit var binding: FragmentHierarchiesBinding

    @Inject

    lateinit var analytics: Analytics

    /**
     * Starts disabled so system back leaves the screen normally; the back-arrow collector enables
     * it only while the arrow is shown.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)

        binding = FragmentHierarchiesBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        val itemDelegate = ItemDelegate<HierarchyItem>(
            { viewModel.onItemClicked(it) },
            { viewModel.onItemChecked(it) }
        )
        val groupDelegate = ItemDelegate<HierarchyItem>(
            { viewModel.onGroupClicked(it) },
            { }
        )
        // View type 5 gets the item delegate with click and check handlers; type 1 gets the group
        // delegate, whose check callback does nothing.
        binding.filterItems = DelegateAdapter(
            mapOf(5 to itemDelegate, 1 to groupDelegate),
            viewLifecycleOwner
        )


        return binding.root
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Picks the analytics screen name from the request key; any other key tracks nothing.
        when (viewModel.requestKey.value) {
            "REQUEST_VEHICLE_HIERARCHIES" -> analytics.track(this, "VehicleHierarchyFilter")
            "REQUEST_DRIVER_HIERARCHIES"-> analytics.track(this, "DriverHierarchyFilter")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.closeEvents.observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }

        // The result goes under the same request key the caller opened the screen with, so the
        // listener registered for that key receives it before the screen is popped.
        viewModel.resultEvents.observe(viewLifecycleOwner) { result ->
            parentFragmentManager.setFragmentResult(
                viewModel.requestKey.value, bundleOf(
                    "RESULT_HIERARCHIES" to result
                )
            )
            findNavController().navigateUp()
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // True shows an arrow and routes back presses to the view model; false shows a
                // close icon and lets back exit.
                viewModel.showBackArrowFlow.collectLatest { showBackArrow ->
                    binding.toolbar.navigationIcon = ResourcesCompat.getDrawable(
                        resources, if (showBackArrow) R.drawable.ic_baseline_arrow_back_24
                        else R.drawable.ic_baseline_close_24, null
                    )
                    backPressedCallback.isEnabled = showBackArrow
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.breadcrumbFlow.collectLatest { breadcrumb ->
                    binding.toolbar.subtitle = breadcrumb
                }
            }
        }

        binding.toolbar.setNavigationIconTint(
            ContextCompat.getColor(requireContext(), R.color.onBackground)
        )
        binding.toolbar.setNavigationOnClickListener {
            // Follows the same rule as backPressedCallback: with the arrow shown the view model
            // handles it, otherwise the screen navigates up.
            when (viewModel.showBackArrowFlow.value) {
                true -> viewModel.onBackPressed()
                else -> findNavController().navigateUp()
            }
        }
        binding.toolbar.inflateMenu(R.menu.clear)
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_clear -> viewModel.onClearPressed()
                else -> {}
            }
            // Every menu click is reported as handled, including ids other than clear.
            true
        }

        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, backPressedCallback
        )

    }

}
