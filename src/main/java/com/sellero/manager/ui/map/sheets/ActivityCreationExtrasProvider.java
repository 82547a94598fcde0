package com.sellero.manager.ui.map.sheets;

import androidx.fragment.app.Fragment;

import extras.CreationExtras;

import functions.Function0;

import jvm.Lambda;

import runtime.Intrinsics;

/**
 * Uses the activity's default extras, which must match the activity store and factory used
 * alongside it. This throws when the fragment is detached.
 */
public final class ActivityCreationExtrasProvider extends Lambda implements Function0 {
    public ActivityCreationExtrasProvider(Fragment fragment) {
        super(0);

        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        CreationExtras defaultViewModelCreationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();

        Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "requireActivity().defaultViewModelCreationExtras");

        return defaultViewModelCreationExtras;
    }

    public final Fragment fragment;
}
