/*
 * Shows the screen for assigning a driver, backed by an AssignDriverViewModel that is built
 * through the view model lazy and the provider lambdas in this package. onCreateView binds the
 * view model and a state adapter that switches between two page views. onViewCreated then observes
 * two view model flows for the view's lifecycle. An assign result navigates back up. A driver
 * filter event opens a confirmation dialog whose positive button runs ConfirmAssignAction.
 */
package com.sellero.manager.ui.assign.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;

import com.sellero.manager.R;

import lazy.LazyKt;

import intrinsics.Intrinsics;

import viewmodels.FragmentViewModelLazyKt;

import java.util.Map;

import flows.Flow;

import core.Lazy;
import core.Pair;
import core.Unit;

import collections.MapsKt;

import databinding.FragmentDriverAssignBinding;

import dialog.DialogBuilder;

import driverassign.AssignDriverFragmentBase;
import driverassign.DialogClickListener;
import driverassign.PrimaryPageBinder;
import driverassign.PrimaryPageCreator;
import driverassign.SecondaryPageBinder;
import driverassign.SecondaryPageCreator;

import analytics.Analytics;

import observers.FlowObserver;

import functions.Function1;

import jvm.Lambda;
import jvm.Reflection;

import listeners.DismissListener;

import navigation.FragmentNavigation;

import statepages.StatePage;
import statepages.StatePageAdapter;

public final class AssignDriverFragment extends AssignDriverFragmentBase {
    /**
     * Must be set before onResume, which throws if it is still null.
     */
    public Analytics analytics;
    /**
     * Created on first use through getViewModel; the store, extras and factory lambdas all share
     * one lazy owner, which resolves to this fragment.
     */
    public final ViewModelLazy viewModel;
    public static final int $stable = 0;

    public AssignDriverFragment() {
        // The fragment itself is resolved lazily as the view model store owner
        Lazy lazy = LazyKt.lazy(3, new OwnerStoreProvider(new FragmentProvider(this)));
        this.viewModel = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AssignDriverViewModel.class), new ViewModelStoreProvider(lazy), new CreationExtrasProvider(lazy), new ViewModelFactoryProvider(this, lazy));
    }

    public final AssignDriverViewModel getViewModel() {
        return (AssignDriverViewModel) this.viewModel.getValue();
    }

    /**
     * Runs on each assign result and pops this screen off the navigation stack.
     */
    public final class AssignResultCallback extends Lambda implements Function1 {
        AssignResultCallback() {
            super(1);
        }

        @Override
        public final Object invoke(Object o) {
            ((Boolean) o).booleanValue();
            FragmentNavigation.findNavController(AssignDriverFragment.this).navigateUp();
            return Unit.INSTANCE;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentDriverAssignBinding binding = (FragmentDriverAssignBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_driver_assign, container, false, DataBindingUtil.getDefaultComponent());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");
        binding.setViewModel(getViewModel());
        // Lets LiveData values in the binding update while the view lifecycle is active and stop
        // when the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        StatePage[] driverVehicleBinding = {new StatePage<>(new PrimaryPageCreator(this), new PrimaryPageBinder(this)), new StatePage<>(new SecondaryPageCreator(this), SecondaryPageBinder.INSTANCE)};
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // State key 2 picks the primary page and key 1 the secondary page, and the adapter is tied
        // to the view lifecycle rather than the fragment's.
        Map map = MapsKt.mapOf(new Pair[]{new Pair<>(2, driverVehicleBinding[0]), new Pair<>(1, driverVehicleBinding[1])});
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        binding.setStateAdapter(new StatePageAdapter(map, viewLifecycleOwner));
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Observers are registered here, once the view exists, against the view lifecycle owner,
        // so each one is bound to the current view rather than to the fragment.
        Flow assignResult = getViewModel().assignResult;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        FlowObserver.observe(assignResult, viewLifecycleOwner, new AssignResultCallback());
        Flow driverFilter = getViewModel().driverFilter;
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner2, "viewLifecycleOwner");
        FlowObserver.observe(driverFilter, viewLifecycleOwner2, new DriverFilterCallback());
    }

    @Override
    public final void onResume() {
        Window window;
        super.onResume();
        Activity activity = getActivity();
        // Skipped when the fragment is not attached to an activity or the activity has no window.
        if (activity != null && (window = activity.getWindow()) != null) {
            window.setSoftInputMode(16);
        }
        // Records a screen view each time the fragment resumes, not only on first display.
        Analytics analytics = this.analytics;
        if (analytics != null) {
            analytics.trackScreen(this, "AssignDriver");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("analytics");
            throw null;
        }
    }

    /**
     * Handles each driver filter event with a confirmation dialog naming the driver, the new
     * vehicle label and the old one.
     */
    public final class DriverFilterCallback extends Lambda implements Function1 {
        DriverFilterCallback() {
            super(1);
        }

        @Override
        public final Object invoke(Object o) {
            AssignDriverViewModel.AssignDriverData data = (AssignDriverViewModel.AssignDriverData) o;
            Intrinsics.checkNotNullParameter(data, "data");
            DialogBuilder dialogBuilder = new DialogBuilder(AssignDriverFragment.this.requireContext(), 0);
            String driverName = data.driver.getName();
            String newVehicleLabel = data.newVehicleLabel;
            String oldVehicleLabel = data.oldVehicleLabel;
            // A driver with no previous vehicle shows an empty old label in the message instead of
            // null.
            String oldLabel = oldVehicleLabel == null ? "" : oldVehicleLabel;
            ConfirmAssignAction confirmAction = new ConfirmAssignAction(AssignDriverFragment.this, data);
            // newVehicleLabel must not be null, and the check throws before any dialog is shown.
            Intrinsics.checkNotNullParameter(newVehicleLabel, "newvehicleLabel");
            dialogBuilder.setCancelable(true);
            dialogBuilder.setTitle(R.string.driver_change_vehicle_dialog_title);
            dialogBuilder.setMessage(dialogBuilder.getContext().getString(R.string.driver_change_vehicle_dialog_description, driverName, newVehicleLabel, oldLabel));
            // Only the positive button runs ConfirmAssignAction with this data; the cancel button
            // just dismisses.
            dialogBuilder.setPositiveButton(R.string.driver_change_vehicle_dialog_button, new DialogClickListener(confirmAction));
            dialogBuilder.setNegativeButton(R.string.general_cancel, DismissListener.INSTANCE);
            dialogBuilder.show();
            return Unit.INSTANCE;
        }
    }
}
