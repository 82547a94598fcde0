/*
 * Shows one trip from the list held by TripsViewModel, on a screen with a map. The constructor
 * sets up two view models. TripDetailsViewModel is owned through a chain that starts at this
 * fragment. TripsViewModel takes its store and extras from the entry TripsNavigationEntryProvider
 * finds, and its factory is this fragment's default. onCreateView copies the trip list, start
 * index and selected date into TripDetailsViewModel, then inflates and binds the layout and keeps
 * the binding. onResume and onDestroy both need that binding: resume forwards to the map view's
 * helper and logs "TripDetails", and destroy tears the map view down.
 */
package com.sellero.manager.ui.map.sheets.vehicle.trips.details;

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
import androidx.lifecycle.ViewModelLazy;

import analytics.Analytics;

import b2.d0_2;

import b8.c_2;

import clicks.ToolbarClickListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.sellero.manager.ui.map.sheets.vehicle.trips.TripsViewModel;

import databinding.FragmentTripDetailsBinding;

import gg.e0_2;

import j8.s4_2;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import jg.p0_2;

import kf.g_2;

import lf.t_2;

import model.MessagesResponse;

import repository.TripsRepository;

import tripdetails.BaseTripDetailsFragment;

import xf.a0_2;

import y2.f_2;

public final class TripDetailsFragment extends BaseTripDetailsFragment {
    public static final int DEFAULT_ARG;
    /**
     * Set in onCreateView and not cleared by the code here; onResume and onDestroy reach their
     * throw branches if it was never set.
     */
    public FragmentTripDetailsBinding binding;
    public Analytics analytics;
    public final ViewModelLazy viewModelDelegate;
    /**
     * Reads return a TripsViewModel held in the store of the navigation_additional_trips entry
     * rather than in this fragment's own store.
     */
    public final ViewModelLazy tripsViewModelDelegate;

    static {
        DEFAULT_ARG = 0;
    }

    public TripDetailsFragment() {
        TripDetailsFragmentProvider fragmentProvider = new TripDetailsFragmentProvider(this);
        g_2 owner = d0_2.s(3, new TripDetailsOwnerProvider(fragmentProvider));
        this.viewModelDelegate = (ViewModelLazy) s4_2.j(this, a0_2.a(TripDetailsViewModel.class),
                new TripDetailsStoreAccessor(owner), new TripDetailsExtrasAccessor(owner),
                new TripDetailsFactoryProvider(this, owner));
        // Supplies this fragment's default factory for the navigation graph scoped view model.
        final class DefaultFactoryProvider extends xf.k_2 implements wf.a_2 {
            public DefaultFactoryProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return TripDetailsFragment.this.getDefaultViewModelProviderFactory();
            }
        }
        DefaultFactoryProvider factoryProvider = new DefaultFactoryProvider();
        // The same entry holder feeds both the store producer and the extras producer, so both
        // come from one source.
        g_2 backStackEntry = d0_2.t(new TripsNavigationEntryProvider(this));
        TripDetailsStoreProvider storeProvider = new TripDetailsStoreProvider(backStackEntry);
        // Even though the store belongs to the entry, the factory is this fragment's default. That
        // factory is used only when the entry's store does not yet hold a TripsViewModel.
        this.tripsViewModelDelegate = (ViewModelLazy) s4_2.j(this, a0_2.a(TripsViewModel.class), storeProvider,
                new TripDetailsExtrasProvider(backStackEntry), factoryProvider);
    }

    public final TripsViewModel getTripsViewModel() {
        return (TripsViewModel) tripsViewModelDelegate.getValue();
    }

    public final TripDetailsViewModel getViewModel() {
        return (TripDetailsViewModel) viewModelDelegate.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        e0_2.p(inflater, "inflater");
        TripDetailsViewModel viewModel = this.getViewModel();
        TripsRepository.Request request = this.getTripsViewModel().currentTrips;
        p0_2 result;
        MessagesResponse response;
        List trips;
        // Walks from currentTrips through its result and the MessagesResponse value down to data.
        // If any step is null, items falls back to t_2.v; for example, a request whose result
        // holds no value yet gives t_2.v.
        if (request != null && (result = request.result) != null
                && (response = (MessagesResponse) result.getValue()) != null) {
            trips = (List) response.data;
        } else {
            trips = null;
        }
        List items = trips == null ? t_2.v : trips;
        Objects.requireNonNull(viewModel);
        viewModel.listItems = items;
        // The list comes from TripsViewModel, but the start index comes from this screen's own
        // navigation arguments. The index is used against that list as given, with no range check
        // here.
        viewModel.indexState.setValue(viewModel.navArgs.getIndex());
        TripDetailsViewModel dateViewModel = this.getViewModel();
        // selectedDate's current value is cast to LocalDate and passed on. This state, like the
        // list and the index, is set before the layout is inflated and bound, so the first bind
        // already sees it.
        LocalDate date = (LocalDate) this.getTripsViewModel().selectedDate.getValue();
        Objects.requireNonNull(dateViewModel);
        e0_2.p(date, "date");
        dateViewModel.dateState.setValue(date);
        // Static read on the binding class; the value is not used.
        int classInit = FragmentTripDetailsBinding.CLASS_INIT;
        FragmentTripDetailsBinding inflated = (FragmentTripDetailsBinding) ViewDataBinding.l(inflater,
                com.sellero.manager.R.layout.fragment_trip_details, container, false, DataBindingUtil.b);
        e0_2.o(inflated, "inflate(inflater, container, false)");
        inflated.setViewModel(this.getViewModel());
        inflated.setLifecycleOwner(this.getViewLifecycleOwner());
        inflated.mapView.b(savedInstanceState);
        // A view made again for this fragment replaces the binding, so the old map view is
        // destroyed first.
        FragmentTripDetailsBinding previousBinding = this.binding;
        if (previousBinding != null) {
            destroyMapView(previousBinding);
        }
        // From here on the field points at the newest binding, whose map view onResume and
        // onDestroy act on.
        this.binding = inflated;
        MaterialToolbar toolbar = inflated.toolbar;
        e0_2.o(toolbar, "binding.toolbar");
        // The title comes from TripsViewModel's arguments; the navigation icon is the close
        // drawable, tinted with the onBackground color.
        toolbar.setTitle(this.getTripsViewModel().args.getTitle());
        Resources resources = this.getResources();
        ThreadLocal<TypedValue> tempValue = f_2.a;
        toolbar.setNavigationIcon(f_2.a_2.a(resources, com.sellero.manager.R.drawable.ic_baseline_close_24, null));
        Context context = this.requireContext();
        Object lock = x2.a_2.a;
        toolbar.setNavigationIconTint(x2.a_2.c_2.a(context, com.sellero.manager.R.color.onBackground));
        toolbar.setNavigationOnClickListener(new ToolbarClickListener(this, 3));
        ViewDataBinding rootBinding = this.binding;
        // The field was assigned the inflated binding just above, so this null branch is not taken
        // on this path.
        if (rootBinding == null) {
            e0_2.y("binding");
            throw null;
        }
        View root = rootBinding.e_3;
        e0_2.o(root, "binding.root");
        return root;
    }

    @Override
    public final void onDestroy() {
        // If onCreateView never ran, binding is null and the throw branch ends onDestroy before
        // super.onDestroy is reached.
        FragmentTripDetailsBinding currentBinding = this.binding;
        if (currentBinding == null) {
            e0_2.y("binding");
            throw null;
        }
        // Map teardown runs before super.onDestroy.
        destroyMapView(currentBinding);
        super.onDestroy();
    }

    // With no delegate yet, the helper's c(1) path is taken instead.
    private static void destroyMapView(FragmentTripDetailsBinding mapBinding) {
        // Called from onCreateView for a replaced binding and from onDestroy for the current one.
        b8.a_2 lifecycleHelper = mapBinding.mapView.v;
        c_2 delegate = lifecycleHelper.a;
        if (delegate != null) {
            delegate.h();
        } else {
            lifecycleHelper.c(1);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // As on the create-alert screen, the resize mode is set on the activity's window, so it
        // affects the whole activity.
        Activity activity = this.getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        // Requires the binding from onCreateView; on each resume the map view's helper receives a
        // fresh b8.j_2 wrapping itself.
        FragmentTripDetailsBinding currentBinding = this.binding;
        if (currentBinding == null) {
            e0_2.y("binding");
            throw null;
        }
        b8.a_2 lifecycleHelper = currentBinding.mapView.v;
        Objects.requireNonNull(lifecycleHelper);
        lifecycleHelper.d(null, new b8.j_2(lifecycleHelper));
        // Must be assigned before onResume; a null value ends in the throw branch before logScreen
        // is reached.
        Analytics screenAnalytics = this.analytics;
        if (screenAnalytics == null) {
            e0_2.y("analytics");
            throw null;
        }
        screenAnalytics.logScreen(this, "TripDetails");
    }
}
