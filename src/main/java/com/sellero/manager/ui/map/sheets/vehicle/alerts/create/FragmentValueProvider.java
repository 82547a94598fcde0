/*
 * Returns the fragment given at construction, unchanged; CreateAlertFragment uses it as the first
 * link of its view model owner chain.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts.create;

import androidx.fragment.app.Fragment;

import wf.a_2;

import xf.k_2;

public final class FragmentValueProvider extends k_2 implements a_2 {
    public final Fragment $fragment;

    public FragmentValueProvider(Fragment fragment) {
        super(0);
        this.$fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.$fragment;
    }
}
