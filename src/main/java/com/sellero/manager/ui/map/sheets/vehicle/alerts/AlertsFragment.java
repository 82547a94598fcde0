/*
 * Shows the alerts for one vehicle and opens the alert creation screen from the add menu item. The
 * constructor builds a view model lazy whose store, creation extras and factory all come from one
 * owner lazy that resolves to this fragment. onCreateView binds that view model and a list binder
 * to the layout and attaches the add menu. onViewCreated hands each alertsState value to an
 * observer that navigates up. onPause posts an empty fragment result under "REQUEST_ALERTS", so a
 * registered listener is told whenever the screen pauses.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts;

import helpers.KotlinHelpers;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.MenuProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;

import androidx.navigation.NavController;

import com.sellero.manager.R;

import state.StateHelper;

import navigation.NavigationHelper;

import lazies.ViewModelLazies;

import java.util.HashMap;
import java.util.Map;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;

import databinding.FragmentAlertsBinding;

import alertscreen.BaseFragment;
import alertscreen.ClickHandler;
import alertscreen.DeleteHandler;

import listbinding.ListBinder;
import listbinding.ListItemsBuilder;

import analytics.Analytics;

import observers.FlowObserver;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import clicks.BackClickListener;

public final class AlertsFragment extends BaseFragment {
    /**
     * Evaluated on its first getValue, which getViewModel triggers. Nothing creates the view model
     * during construction.
     */
    public final ViewModelLazy viewModelDelegate;
    public final MenuProvider menuProvider;
    public static final int DEFAULT_INDEX = 0;
    public Analytics analytics;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view model and lifecycle owner are set on the binding before the root is returned,
        // so bound expressions can observe view model state over the view's lifetime.
        FragmentAlertsBinding binding = (FragmentAlertsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_alerts, parent, false);
        binding.setViewModel(getViewModel());
        binding.setLifecycleOwner(getViewLifecycleOwner());
        ClickHandler clickHandler = new ClickHandler(this);
        DeleteHandler deleteHandler = new DeleteHandler(this);
        // Both handlers receive this fragment and are held by the items builder. The one-entry map
        // pairs view type 15 with that builder and is given to ListBinder together with the view
        // lifecycle owner.
        ListItemsBuilder itemsBuilder = new ListItemsBuilder<>(clickHandler, deleteHandler);
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Integer viewType = 15;
        Map creatorMap = KotlinHelpers.mapOf(new Pair<>(viewType, itemsBuilder));
        binding.setAdapterBinder(new ListBinder(creatorMap, viewLifecycleOwner));
        // The subtitle comes from the navigation args, so it names the vehicle the screen was
        // opened for.
        binding.toolbar.setSubtitle(getViewModel().args.getVehicleLabel());
        binding.toolbar.setNavigationOnClickListener(new BackClickListener(this, 1));
        // With RESUMED, the add menu appears only while the view lifecycle is at least resumed and
        // is dropped when it falls below that state.
        binding.toolbar.addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        View root = binding.getRoot();
        return root;
    }

    public final AlertsViewModel getViewModel() {
        // ViewModelLazy creates the view model on the first call and returns the cached instance
        // after that.
        return (AlertsViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Lets the window resize around the soft keyboard. The mode is set again on every
                // resume and is not reset on pause.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        Analytics analytics = this.analytics;
        // Records a screen view on every resume, so coming back from the create screen counts
        // again.
        analytics.trackScreen(this, "Alerts");
    }

    @Override
    public final void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            if (supportFragmentManager != null) {
                // Sent on every pause with an empty bundle, so the listener learns only that the
                // alerts screen was paused.
                supportFragmentManager.setFragmentResult("REQUEST_ALERTS", Bundle.EMPTY);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MutableStateFlow alertsState = getViewModel().alertsState;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final class NavigateUpObserver extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                ((Boolean) o).booleanValue();
                // Any Boolean emitted, true or false, pops back. A null or non-Boolean value fails
                // at the cast before navigating.
                NavigationHelper.findNavController(AlertsFragment.this).navigateUp();
                return Unit.INSTANCE;
            }

            public NavigateUpObserver() {
                super(1);
            }
        }
        FlowObserver.observe(alertsState, viewLifecycleOwner, new NavigateUpObserver());
    }

    public AlertsFragment() {
        super();
        AlertsFragment$FragmentSupplier fragmentSupplier = new AlertsFragment$FragmentSupplier(this);
        // One owner lazy feeds the store, extras and factory suppliers, so all three resolve
        // against this fragment.
        Lazy owner = StateHelper.lazy(3, new AlertsFragment$StoreOwnerSupplier(fragmentSupplier));
        this.viewModelDelegate = (ViewModelLazy) ViewModelLazies.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AlertsViewModel.class), new AlertsFragment$ViewModelStoreSupplier(owner), new AlertsFragment$CreationExtrasSupplier(owner),
                new AlertsFragment$ViewModelFactorySupplier(this, owner));
        this.menuProvider = new MenuProvider() {
            @Override
            public final boolean onMenuItemSelected(MenuItem menuItem) {
                boolean handled;
                // Only the add item is handled here. Returning false for any other item leaves it
                // to other menu providers or the host.
                if (menuItem.getItemId() == R.id.add) {
                    NavController navController = NavigationHelper.findNavController(AlertsFragment.this);
                    AlertsFragment fragment = AlertsFragment.this;
                    int defaultIndex = AlertsFragment.DEFAULT_INDEX;
                    String vehicleLabel = fragment.getViewModel().args.getVehicleLabel();
                    String vehicleId = AlertsFragment.this.getViewModel().args.getVehicleId();
                    HashMap map = new HashMap<>();
                    // Both values are checked before the bundle is built. A null label or id
                    // throws IllegalArgumentException, and no navigation happens.
                    if (vehicleLabel == null) {
                        throw new IllegalArgumentException("Argument \"vehicleLabel\" is marked as non-null but was passed a null value.");
                    }
                    map.put("vehicleLabel", vehicleLabel);
                    if (vehicleId == null) {
                        throw new IllegalArgumentException("Argument \"vehicleId\" is marked as non-null but was passed a null value.");
                    }
                    map.put("vehicleId", vehicleId);
                    Bundle bundle = new Bundle();
                    if (map.containsKey("vehicleLabel")) {
                        bundle.putString("vehicleLabel", (String) map.get("vehicleLabel"));
                    }
                    if (map.containsKey("vehicleId")) {
                        bundle.putString("vehicleId", (String) map.get("vehicleId"));
                    }
                    // The create screen receives vehicleLabel and vehicleId as string arguments,
                    // with no navigation options.
                    navController.navigate(R.id.action_navigation_additional_alerts_to_navigation_additional_alerts_create,
                            bundle, null);
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Supplies the menu that onMenuItemSelected checks for R.id.add.
                menuInflater.inflate(R.menu.add, menu);
            }
        };
    }

}
