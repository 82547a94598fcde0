/*
 * Supplies the ViewModelStore for AlertsFragment's view model. It passes the shared owner lazy to
 * ViewModelStoreHelper along with a label string, so the store comes from the same owner that the
 * extras and factory suppliers read.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts;

import storeutil.ViewModelStoreHelper;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AlertsFragment$ViewModelStoreSupplier extends Lambda implements Function0 {
    public final Lazy $owner$delegate;

    public AlertsFragment$ViewModelStoreSupplier(Lazy $owner$delegate) {
        super(0);
        this.$owner$delegate = $owner$delegate;
    }

    @Override
    public final Object invoke() {
        return ViewModelStoreHelper.getViewModelStore(this.$owner$delegate, "owner.viewModelStore");
    }
}
