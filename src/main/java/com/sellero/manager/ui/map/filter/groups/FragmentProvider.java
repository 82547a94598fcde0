/*
 * A function with no arguments that returns the fragment it was built with; GroupsFragment uses it
 * to produce its view model store owner.
 */
package com.sellero.manager.ui.map.filter.groups;

import androidx.fragment.app.Fragment;

import functions.Function0;

import jvm.Lambda;

public final class FragmentProvider extends Lambda implements Function0 {
    public FragmentProvider(Fragment fragment) {
        super(0);

        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return this.fragment;
    }

    public final Fragment fragment;
}
