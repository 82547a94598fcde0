/*
 * Supplies the creation extras for CreateAlertViewModel: the owner's default extras when the owner
 * implements HasDefaultViewModelProviderFactory, and otherwise the fallback e4.a_2.a_3.b.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts.create;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import j8.s4_2;

import kf.g_2;

import wf.a_2;

import xf.k_2;

public final class CreationExtrasProvider extends k_2 implements a_2 {
    public final g_2 $this_viewModels$delegate;

    public CreationExtrasProvider(g_2 owner) {
        super(0);
        this.$this_viewModels$delegate = owner;
    }

    @Override
    public final Object invoke() {
        // Two cases end in the fallback: an owner without the interface, and an owner whose
        // getDefaultViewModelCreationExtras returns null. A Fragment owner implements the
        // interface, so its own default extras are used.
        ViewModelStoreOwner owner = s4_2.g(this.$this_viewModels$delegate);
        boolean hasDefaults = owner instanceof HasDefaultViewModelProviderFactory;
        e4.a_2 extras = null;
        HasDefaultViewModelProviderFactory factoryOwner;
        if (hasDefaults) {
            factoryOwner = (HasDefaultViewModelProviderFactory) owner;
        } else {
            factoryOwner = null;
        }
        if (factoryOwner != null) {
            extras = factoryOwner.getDefaultViewModelCreationExtras();
        }
        return extras == null ? e4.a_2.a_3.b : extras;
    }
}
