/*
 * Shows the create-alert screen for one vehicle. A ViewModelLazy built in the constructor supplies
 * a CreateAlertViewModel, and the provider classes beside this one supply its store, creation
 * extras and factory, starting from this fragment as owner. onCreateView inflates the layout,
 * binds the view model and shows the vehicle label from the view model's arguments as the toolbar
 * subtitle. onViewCreated watches selectedDate and runs the navigate-back call on each emission.
 * Each resume sets keyboard resizing and logs the "Alerts" screen, and each pause posts an empty
 * "REQUEST_ALERTS" fragment result.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts.create;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;

import analytics.Analytics;

import b2.d0_2;

import createalert.BaseCreateAlertFragment;

import databinding.FragmentAlertCreateBinding;

import flow.FlowObserver;

import gg.e0_2;

import handlers.NavigationClickHandler;

import j8.s4_2;

import jg.b1_2;

import kf.g_2;
import kf.s_2;

import xf.a0_2;

public final class CreateAlertFragment extends BaseCreateAlertFragment {
    public static final int DEFAULT_ARG;
    /**
     * Must be assigned before onResume runs; if it is still null there, the throw branch ends the
     * call before logScreen is reached.
     */
    public Analytics analytics;
    /**
     * The first read builds the view model from the store, extras and factory producers given in
     * the constructor. The owner chain starts at this fragment, and a detached fragment has no
     * ViewModelStore, so that first read must come after attachment.
     */
    public final ViewModelLazy viewModelDelegate;

    static {
        DEFAULT_ARG = 0;
    }

    public CreateAlertFragment() {
        FragmentValueProvider fragmentProvider = new FragmentValueProvider(this);
        // FragmentValueProvider hands back this fragment and ViewModelStoreOwnerProvider casts it
        // to ViewModelStoreOwner. The resulting holder goes to all three producers below, so
        // store, extras and factory all come from the same owner.
        g_2 owner = d0_2.s(3, new ViewModelStoreOwnerProvider(fragmentProvider));
        this.viewModelDelegate = (ViewModelLazy) s4_2.j(this, a0_2.a(CreateAlertViewModel.class),
                new ViewModelStoreProvider(owner), new CreationExtrasProvider(owner),
                new ViewModelFactoryProvider(this, owner));
    }

    public final CreateAlertViewModel getViewModel() {
        return (CreateAlertViewModel) viewModelDelegate.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        e0_2.p(inflater, "inflater");
        // Static read on the binding class; the value is not used.
        int classInit = FragmentAlertCreateBinding.CLASS_INIT;
        FragmentAlertCreateBinding binding = (FragmentAlertCreateBinding) ViewDataBinding.l(inflater,
                com.sellero.manager.R.layout.fragment_alert_create, container, false, DataBindingUtil.b);
        e0_2.o(binding, "inflate(inflater, container, false)");
        // Using the view's lifecycle rather than the fragment's stops bound values from updating
        // once the view is destroyed, even while the fragment stays on the back stack.
        binding.setViewModel(this.getViewModel());
        binding.setLifecycleOwner(this.getViewLifecycleOwner());
        // Reads the vehicleLabel argument, which CreateAlertViewModel's constructor requires to be
        // present and non-null.
        binding.toolbar.setSubtitle(this.getViewModel().$arg.getVehicleLabel());
        binding.toolbar.setNavigationOnClickListener(new NavigationClickHandler(this, 1));
        View root = binding.e_3;
        e0_2.o(root, "binding.root");
        return root;
    }

    @Override
    public final void onPause() {
        super.onPause();
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            if (supportFragmentManager != null) {
                // Sent on every pause, including when the screen is left. The empty Bundle carries
                // no data, so a listener for this key on the activity's fragment manager receives
                // only the signal.
                supportFragmentManager.setFragmentResult("REQUEST_ALERTS", Bundle.EMPTY);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Activity activity = this.getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // The mode is set on the activity's window, so it affects the whole activity and
                // not just this fragment; with ADJUST_RESIZE the window shrinks when the keyboard
                // shows.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        Analytics screenAnalytics = this.analytics;
        if (screenAnalytics == null) {
            e0_2.y("analytics");
            throw null;
        }
        screenAnalytics.logScreen(this, "Alerts");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        e0_2.p(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // selectedDate starts as null in CreateAlertViewModel, and the handler below treats each
        // value it receives as a Boolean.
        b1_2 doneFlow = this.getViewModel().selectedDate;
        LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
        e0_2.o(viewLifecycleOwner, "viewLifecycleOwner");
        // Navigates back once the flow emits a value.
        final class NavigateUpOnEvent extends xf.k_2 implements wf.l_2 {
            public NavigateUpOnEvent() {
                super(1);
            }

            @Override
            public final Object invoke(Object value) {
                ((Boolean) value).booleanValue();
                // The Boolean's value is ignored, so any emission leads to this same call.
                i1.d_2.n(CreateAlertFragment.this).u();
                return s_2.a;
            }
        }
        FlowObserver.observe(doneFlow, viewLifecycleOwner, new NavigateUpOnEvent());
    }
}
