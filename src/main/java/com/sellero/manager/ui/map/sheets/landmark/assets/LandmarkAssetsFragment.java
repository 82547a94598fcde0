/*
 * Shows the assets attached to a landmark as a searchable list inside the map sheets. The
 * constructor wires a lazily created view model scoped to this fragment. onCreateView inflates the
 * data-bound layout and gives it the view model and an adapter. onViewCreated listens for asset
 * clicks, which close this screen and open the asset's summary in the master sheet, and each
 * resume reports a screen event to analytics.
 */
package com.sellero.manager.ui.map.sheets.landmark.assets;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;

import adapters.DelegatingAdapter;
import adapters.ItemDelegate;

import analytics.Analytics;

import bindings.FragmentLandmarkAssetsBinding;

import com.sellero.manager.R;
import com.sellero.manager.ui.map.sheets.MasterSheetFragment;

import events.FlowObserver;

import flows.MutableValueFlow;

import functions.ClassRefs;

import helpers.Factories;

import java.util.Map;

import landmarkassets.AssetItemBinder;
import landmarkassets.AssetItemInflater;
import landmarkassets.LandmarkAssetsFragmentBase;

import lang.LazyValue;
import lang.UnitValue;
import lang.ValuePair;

import listeners.FragmentClickListener;

import navigation.NavigationUtils;

import runtime.Checks;

import stdlib.StdlibHelpers;

import viewmodels.ViewModelLazies;

public final class LandmarkAssetsFragment extends LandmarkAssetsFragmentBase {

    public final ViewModelLazy viewModel;
    public Analytics analytics;
    public static final int ZERO_VALUE = 0;

    public LandmarkAssetsFragment() {
        super();
        // The fragment itself is the owner source, and the one ownerLazy is shared by the store,
        // extras and factory providers so all three resolve the same owner.
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        LazyValue ownerLazy = Factories.createLazy(3, new OwnerProvider(fragmentProvider));
        this.viewModel = (ViewModelLazy) ViewModelLazies.createViewModelLazy(this, ClassRefs.kotlinClass(LandmarkAssetsViewModel.class), new ViewModelStoreProvider(ownerLazy), new CreationExtrasProvider(ownerLazy), new ViewModelFactoryProvider(this, ownerLazy));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Checks.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToParent set to false because the fragment manager attaches the
        // returned root view itself.
        FragmentLandmarkAssetsBinding binding = (FragmentLandmarkAssetsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_landmark_assets, container, false, DataBindingUtil.sDefaultComponent);
        Checks.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");

        // Binding to the view lifecycle lets layout expressions observe the view model only while
        // the view exists.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel((LandmarkAssetsViewModel) viewModel.getValue());

        ItemDelegate datasource = new ItemDelegate<>(new AssetItemInflater(this), new AssetItemBinder(this));

        // 16 is the view type of LandmarkAssetsViewModel.AssetListItem
        Map map = StdlibHelpers.mapOf(new ValuePair<>(16, datasource));
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Checks.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // The map has a single entry, so the adapter has a delegate only for view type 16, and
        // that delegate's inflater and binder both receive this fragment.
        binding.setAdapter(new DelegatingAdapter(map, viewLifecycleOwner));

        binding.toolbar.setNavigationOnClickListener(new FragmentClickListener(this, 1));

        View root = binding.mRoot;
        Checks.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onResume() {
        // The analytics field must be assigned before the fragment resumes; if it is still null,
        // an uninitialized-property exception is raised and super.onResume is never reached.
        Analytics analytics = this.analytics;
        if (analytics != null) {
            analytics.trackScreen(this, "LandmarkAssetList");
            super.onResume();
        } else {
            Checks.throwUninitializedPropertyAccessException("analytics");
            throw null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Checks.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        MutableValueFlow clickEvents = ((LandmarkAssetsViewModel) viewModel.getValue()).clickEvents;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Checks.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");

        // Observation is tied to the view lifecycle, so clicks are handled only while the view is
        // alive, and each received value is treated as the clicked asset's id.
        FlowObserver.observe(clickEvents, viewLifecycleOwner, value -> {
            String assetId = (String) value;
            Checks.checkNotNullParameter(assetId, "it");
            // This screen is popped first, and then the master sheet found in the activity's
            // sheets container is asked to show that asset's summary; if the activity, container
            // or fragment is missing, only the pop happens.
            NavigationUtils.findNavController(LandmarkAssetsFragment.this).navigateBack();
            Activity activity = getActivity();
            if (activity != null) {
                FragmentContainerView container = (FragmentContainerView) activity.findViewById(R.id.sheetsFragmentContainer);
                if (container != null) {
                    MasterSheetFragment master = (MasterSheetFragment) container.getFragment();
                    if (master != null) {
                        master.navigateToSummary(assetId);
                    }
                }
            }
            return UnitValue.INSTANCE;
        });
    }
}
