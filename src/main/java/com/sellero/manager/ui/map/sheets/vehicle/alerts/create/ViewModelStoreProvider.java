/*
 * Supplies the ViewModelStore for CreateAlertViewModel by passing the shared owner holder to
 * ViewModelStores.getStore, so the view model is kept in that owner's store.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts.create;

import kf.g_2;

import viewmodel.ViewModelStores;

import wf.a_2;

import xf.k_2;

public final class ViewModelStoreProvider extends k_2 implements a_2 {
    public final g_2 $this_viewModels$delegate;

    public ViewModelStoreProvider(g_2 owner) {
        super(0);
        this.$this_viewModels$delegate = owner;
    }

    @Override
    public final Object invoke() {
        return ViewModelStores.getStore(this.$this_viewModels$delegate, "owner.viewModelStore");
    }
}
