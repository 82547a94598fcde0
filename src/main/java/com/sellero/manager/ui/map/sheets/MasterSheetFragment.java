/*
 * Hosts a sheet whose screens live in a nested NavHostFragment inside sheetContainer, and drives
 * that nested host. Its MapSheetsViewModel comes from the host activity's store, extras and
 * factory, so it is shared with other users of that class in the activity's store.
 * navigateToDetails and navigateToSummary push destinations by id onto the nested controller and
 * need the binding from onCreateView. onViewCreated wires back handling: one
 * SheetBackPressedCallback is shared by an event collector, a back stack listener and the
 * activity's back dispatcher.
 */
package com.sellero.manager.ui.map.sheets;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.NavHostFragment;

import com.sellero.manager.R;
import com.sellero.manager.ui.map.MapSheetsViewModel;

import databinding.FragmentSheetMasterBinding;

import directions.SheetDirections;

import java.util.ArrayList;

import jvm.Reflection;

import routing.NavigationController;

import runtime.Builders;
import runtime.Intrinsics;

import scopes.LifecycleScopes;

import sheetnav.BaseMasterSheetFragment;
import sheetnav.SheetBackPressedCallback;
import sheetnav.SheetBackStackListener;
import sheetnav.SheetEventsCollector;

import viewmodels.ViewModelLazies;

public final class MasterSheetFragment extends BaseMasterSheetFragment {
    public static final int STABLE = 0;

    public FragmentSheetMasterBinding binding;

    public final ViewModelLazy viewModelLazy;

    public MasterSheetFragment() {
        super();

        ActivityViewModelStoreProvider mapViewModelStore = new ActivityViewModelStoreProvider(this);
        ActivityCreationExtrasProvider extras = new ActivityCreationExtrasProvider(this);
        ActivityViewModelFactoryProvider factory = new ActivityViewModelFactoryProvider(this);

        this.viewModelLazy = (ViewModelLazy) ViewModelLazies.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MapSheetsViewModel.class), mapViewModelStore, extras, factory);
    }

    /**
     * Pushes the details destination for id onto the nested controller in sheetContainer, not onto
     * this fragment's own; calling this before onCreateView throws because binding is unset.
     */
    public final void navigateToDetails(String id) {
        Intrinsics.checkNotNullParameter(id, "id");

        FragmentSheetMasterBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        ((NavHostFragment) binding.sheetContainer.getFragment()).getNavController().navigate(SheetDirections.actionToDetails(id));
    }

    /**
     * Works like navigateToDetails, but for the summary destination.
     */
    public final void navigateToSummary(String id) {
        Intrinsics.checkNotNullParameter(id, "id");

        FragmentSheetMasterBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        ((NavHostFragment) binding.sheetContainer.getFragment()).getNavController().navigate(SheetDirections.actionToSummary(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        FragmentSheetMasterBinding binding = (FragmentSheetMasterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_sheet_master, container, false, DataBindingUtil.getDefaultComponent());

        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");

        binding.setLifecycleOwner(this.getViewLifecycleOwner());

        // Stored for the navigate methods and onViewCreated, which all reach the nested host
        // through it.
        this.binding = binding;

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        FragmentSheetMasterBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        NavHostFragment fragment = (NavHostFragment) binding.sheetContainer.getFragment();
        NavigationController navController = fragment.getNavController();

        // Sets the callback's first enabled state: with 0 child back stack entries it starts
        // disabled, and with 1 or more it starts enabled.
        boolean value = fragment.getChildFragmentManager().getBackStackEntryCount() != 0;

        SheetBackPressedCallback backCallback = new SheetBackPressedCallback(value, navController);

        // The collector runs in this fragment's lifecycle scope, not the view's, and gets the
        // shared callback and the nested host.
        Builders.launch(LifecycleScopes.getLifecycleScope(this), null, 0, new SheetEventsCollector(this, backCallback, fragment, null), 3);

        // Register the back stack listener on the child fragment manager
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        SheetBackStackListener backStackListener = new SheetBackStackListener(backCallback, fragment, this);
        // The child manager's listener list is created when it is missing, and the listener is
        // then appended; it gets the same callback, the nested host and this fragment.
        if (childFragmentManager.mBackStackChangeListeners == null) {
            childFragmentManager.mBackStackChangeListeners = new ArrayList<>();
        }
        childFragmentManager.mBackStackChangeListeners.add(backStackListener);

        // Registered with the view lifecycle owner, so the dispatcher drops the callback when the
        // view is destroyed, and a recreated view adds a new one.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), backCallback);

        Log.d("addBackPressedDispatcher", "Adding for MasterSheetFragment");

        // super.onViewCreated is called last, after all back handling is in place.
        super.onViewCreated(view, savedInstanceState);
    }

}
