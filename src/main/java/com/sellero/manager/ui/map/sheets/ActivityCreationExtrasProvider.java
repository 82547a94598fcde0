/*
 * Supplies the host activity's default creation extras, so a view model made with them is set up
 * as an activity-scoped one. requireActivity throws IllegalStateException when the fragment is not
 * attached, so invoke works only while an activity is present.
 */
package com.sellero.manager.ui.map.sheets;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityCreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public ActivityCreationExtrasProvider(Fragment fragment) {
        super(0);

        this.fragment = fragment;
    }

    @Override
    public CreationExtras invoke() {
        CreationExtras defaultViewModelCreationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();

        Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "requireActivity().defaultViewModelCreationExtras");

        return defaultViewModelCreationExtras;
    }

    public final Fragment fragment;
}
