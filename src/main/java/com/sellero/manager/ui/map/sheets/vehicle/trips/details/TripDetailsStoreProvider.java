/*
 * Supplies the ViewModelStore for TripsViewModel from the object l_2.p resolves out of the
 * backStackEntry holder, so that view model is kept outside TripDetailsFragment's own store.
 */
package com.sellero.manager.ui.map.sheets.vehicle.trips.details;

import androidx.activity.l_2;

import kf.g_2;

import wf.a_2;

import xf.k_2;

public final class TripDetailsStoreProvider extends k_2 implements a_2 {
    public final g_2 $backStackEntry$delegate;

    public TripDetailsStoreProvider(g_2 backStackEntry) {
        super(0);
        this.$backStackEntry$delegate = backStackEntry;
    }

    @Override
    public final Object invoke() {
        return l_2.p(this.$backStackEntry$delegate).getViewModelStore();
    }
}
