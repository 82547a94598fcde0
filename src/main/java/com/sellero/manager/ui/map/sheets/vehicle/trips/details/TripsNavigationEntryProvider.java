/*
 * Looks up the entry for R.id.navigation_additional_trips, starting from the given fragment; the
 * store and the extras of TripsViewModel are both taken from the result.
 */
package com.sellero.manager.ui.map.sheets.vehicle.trips.details;

import androidx.fragment.app.Fragment;

import i1.d_2;

import wf.a_2;

import xf.k_2;

public final class TripsNavigationEntryProvider extends k_2 implements a_2 {
    public final Fragment $this_navGraphViewModels;

    public TripsNavigationEntryProvider(Fragment fragment) {
        super(0);
        this.$this_navGraphViewModels = fragment;
    }

    @Override
    public final Object invoke() {
        return d_2.n(this.$this_navGraphViewModels).f(com.sellero.manager.R.id.navigation_additional_trips);
    }
}
