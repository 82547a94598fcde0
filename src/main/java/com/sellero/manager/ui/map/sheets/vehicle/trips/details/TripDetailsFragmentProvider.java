/*
 * Returns the fragment given at construction; TripDetailsFragment begins its TripDetailsViewModel
 * owner chain with it, ahead of TripDetailsOwnerProvider.
 */
package com.sellero.manager.ui.map.sheets.vehicle.trips.details;

import androidx.fragment.app.Fragment;

import wf.a_2;

import xf.k_2;

public final class TripDetailsFragmentProvider extends k_2 implements a_2 {
    public final Fragment $this_viewModels;

    public TripDetailsFragmentProvider(Fragment fragment) {
        super(0);
        this.$this_viewModels = fragment;
    }

    @Override
    public final Object invoke() {
        return this.$this_viewModels;
    }
}
