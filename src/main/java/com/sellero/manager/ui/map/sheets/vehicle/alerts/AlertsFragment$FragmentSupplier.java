/*
 * Returns the fragment captured at construction. AlertsFragment wraps it in
 * AlertsFragment$StoreOwnerSupplier, which makes that fragment the ViewModelStoreOwner for its
 * view model.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AlertsFragment$FragmentSupplier extends Lambda implements Function0 {
    public final Fragment val$fragment;

    public AlertsFragment$FragmentSupplier(Fragment $fragment) {
        super(0);
        this.val$fragment = $fragment;
    }

    @Override
    public final Object invoke() {
        return this.val$fragment;
    }
}
