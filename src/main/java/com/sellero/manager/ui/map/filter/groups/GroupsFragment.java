/*
 * Shows a group filter list bound to GroupsViewModel and hands the chosen set back to the screen
 * that opened it. The constructor builds a view model lazy whose store, extras and factory all
 * come from one owner lazy that yields this fragment. onCreateView inflates the binding and
 * attaches an adapter with two item bindings. onViewCreated observes the close and result events
 * and sets up the toolbar. onResume records an analytics screen chosen by the request key. A
 * result goes to the parent fragment manager under the request key from the view model args, and
 * navigating up follows it.
 */
package com.sellero.manager.ui.map.filter.groups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;

import adapter.BindingRecyclerAdapter;
import adapter.ItemBinding;

import analytics.Analytics;

import base.Lazy;
import base.Pair;
import base.Unit;

import collections.Maps;

import com.google.android.material.appbar.MaterialToolbar;
import com.sellero.manager.R;

import content.ContextCompat;

import databinding.FragmentGroupsBinding;

import delegates.Lazies;

import flow.EventFlow;

import functions.Function1;

import groupfilter.BaseGroupsFragment;
import groupfilter.GroupHeaderListener;
import groupfilter.GroupHeaderSelector;
import groupfilter.GroupItemListener;
import groupfilter.GroupItemSelector;
import groupfilter.GroupsClickListener;

import java.util.Map;
import java.util.Set;

import jvm.Lambda;
import jvm.Reflection;

import menu.ToolbarMenuListener;

import navigation.NavFragments;

import observers.FlowObservers;

import res.ResourcesCompat;

import runtime.Intrinsics;

import viewmodels.ViewModelLazies;

public final class GroupsFragment extends BaseGroupsFragment {
    public static final int STABLE = 0;

    /**
     * Must be assigned before onResume runs, because getAnalytics throws while it is still null.
     */
    public Analytics analytics;

    public final ViewModelLazy viewModelLazy;
    /**
     * Set in onCreateView; each read in onViewCreated checks it and throws if onCreateView has not
     * stored it yet.
     */
    public FragmentGroupsBinding binding;

    public GroupsFragment() {
        super();
        // The owner lazy yields this fragment, so the view model lives in this fragment's own
        // store; the same lazy goes to the store, extras and factory providers so that they agree
        // on one owner.
        FragmentProvider fragmentProducer = new FragmentProvider(this);
        Lazy ownerLazy = Lazies.lazy(3, new ViewModelStoreOwnerProvider(fragmentProducer));
        // Nothing is created here; the view model is built on the first getViewModel call and
        // reused after that.
        this.viewModelLazy = (ViewModelLazy) ViewModelLazies.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(GroupsViewModel.class), new ViewModelStoreProvider(ownerLazy), new CreationExtrasProvider(ownerLazy), new ViewModelFactoryProvider(this, ownerLazy));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentGroupsBinding binding = (FragmentGroupsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_groups, container, false, DataBindingUtil.getDefaultComponent());

        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");

        // The binding gets the view model and the view lifecycle owner, so its observed data stops
        // updating when the view is destroyed, even if the fragment lives on.
        binding.setViewModel(this.getViewModel());
        binding.setLifecycleOwner(this.getViewLifecycleOwner());

        // Two item bindings are built: one from GroupItemListener and GroupItemSelector, each
        // holding this fragment, and one from GroupHeaderListener with the shared
        // GroupHeaderSelector instance; the adapter map keys them by 6 and 1.
        GroupItemListener vehicleAdapter = new GroupItemListener(this);
        GroupItemSelector vehicleResId = new GroupItemSelector(this);
        ItemBinding vehicleItem = new ItemBinding<>(vehicleAdapter, vehicleResId);

        GroupHeaderListener driverAdapter = new GroupHeaderListener(this);
        GroupHeaderSelector driverResId = GroupHeaderSelector.INSTANCE;
        ItemBinding driverItem = new ItemBinding<>(driverAdapter, driverResId);

        // Item bindings keyed by item type
        Map adapters = Maps.mapOf(new Pair[]{new Pair<>(6, vehicleItem), new Pair<>(1, driverItem)});
        LifecycleOwner owner = this.getViewLifecycleOwner();

        Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
        // The adapter takes the view lifecycle owner, which ties it to this view rather than to
        // the fragment, since the fragment can outlive its view.
        binding.setAdapter(new BindingRecyclerAdapter(adapters, owner));

        // Kept for onViewCreated, which reads the toolbar from it.
        this.binding = binding;

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Soft input is set to adjust-resize on every resume; when the activity or its window is
        // missing, this step is skipped.
        Activity activity = this.getActivity();
        if (activity != null) {
            Window window = activity.getWindow();

            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        // The screen name depends on the request key: REQUEST_DRIVER_GROUPS keeps the default
        // DriverGroupFilter, REQUEST_VEHICLE_GROUPS gives VehicleGroupFilter,
        // REQUEST_LANDMARK_GROUPS gives LandmarkGroupFilter, and any other key tracks nothing.
        String requestKey = this.getViewModel().args.getRequestKey();

        String s = "DriverGroupFilter";

        switch (requestKey) {
            case "REQUEST_DRIVER_GROUPS":
                getAnalytics().trackScreen(this, s);
                break;
            case "REQUEST_VEHICLE_GROUPS":
                Analytics analytics = this.getAnalytics();

                s = "VehicleGroupFilter";
                analytics.trackScreen(this, s);

                break;
            case "REQUEST_LANDMARK_GROUPS":
                analytics = this.getAnalytics();

                s = "LandmarkGroupFilter";
                analytics.trackScreen(this, s);

                break;
            default:
                return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        {
            // Every close event navigates up, whatever its boolean payload.
            EventFlow contractFlow = this.getViewModel().closeEvent;
            LifecycleOwner owner = this.getViewLifecycleOwner();

            Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");

            final class NavigateUpAction extends Lambda implements Function1 {
                NavigateUpAction() {
                    super(1);
                }

                @Override
                public Object invoke(Object result) {
                    boolean closed;

                    closed = ((Boolean) result).booleanValue();

                    NavFragments.findNavController(GroupsFragment.this).navigateUp();

                    return Unit.INSTANCE;
                }
            }

            FlowObservers.observe(contractFlow, owner, new NavigateUpAction());
        }

        {
            // A result event carries a Set of selections. It is posted to the parent fragment
            // manager under the request key, paired with the key RESULT_GROUPS, and the fragment
            // then navigates up. For example, with REQUEST_VEHICLE_GROUPS the listener for that
            // key gets the set under RESULT_GROUPS.
            EventFlow resultFlow = this.getViewModel().resultEvent;
            LifecycleOwner owner = this.getViewLifecycleOwner();

            Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");

            final class ResultCallback extends Lambda implements Function1 {
                ResultCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object result) {
                    Set set;

                    set = (Set) result;

                    FragmentManager fragmentManager = GroupsFragment.this.getParentFragmentManager();
                    GroupsFragment fragment = GroupsFragment.this;

                    // The result is set before navigateUp, so it is stored or delivered for the
                    // request key before this fragment leaves the back stack.
                    fragmentManager.setFragmentResult(fragment.getViewModel().args.getRequestKey(), androidx.activity.l_2.r(new Pair<>("RESULT_GROUPS", set)));

                    NavFragments.findNavController(GroupsFragment.this).navigateUp();

                    return Unit.INSTANCE;
                }
            }

            FlowObservers.observe(resultFlow, owner, new ResultCallback());
        }

        FragmentGroupsBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        MaterialToolbar materialToolbar = binding.toolbar;

        Resources resources = this.getResources();
        ThreadLocal<TypedValue> threadLocal = ResourcesCompat.sTempTypedValue;

        materialToolbar.setNavigationIcon(ResourcesCompat.Api21Impl.getDrawable(resources, R.drawable.ic_baseline_close_24, null));

        FragmentGroupsBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        MaterialToolbar materialToolbar2 = binding2.toolbar;

        // requireContext throws if the fragment is not attached; onViewCreated runs only while it
        // is attached.
        Context context = this.requireContext();

        materialToolbar2.setNavigationIconTint(ContextCompat.Api23Impl.getColor(context, R.color.onBackground));

        FragmentGroupsBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.toolbar.setNavigationOnClickListener(new GroupsClickListener(this, 0));

        FragmentGroupsBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The clear menu is inflated before the item click listener is set, and both need the
        // binding from onCreateView.
        binding4.toolbar.inflateMenu(R.menu.clear);

        FragmentGroupsBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
    }

    /**
     * Fails through throwUninitializedPropertyAccessException when analytics was never assigned,
     * instead of returning null.
     */
    public final Analytics getAnalytics() {
        Analytics analytics = this.analytics;

        if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("analytics");

            throw null;
        }

        return analytics;
    }

    /**
     * Each call goes through the view model lazy, which creates the view model on first access and
     * returns the same instance afterwards.
     */
    public final GroupsViewModel getViewModel() {
        return (GroupsViewModel) this.viewModelLazy.getValue();
    }

}
