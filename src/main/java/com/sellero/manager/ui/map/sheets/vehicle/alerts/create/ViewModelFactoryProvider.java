/*
 * Picks the factory for CreateAlertViewModel: the owner's default factory if the owner offers a
 * non-null one, otherwise the fragment's own default factory.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts.create;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import gg.e0_2;

import j8.s4_2;

import kf.g_2;

import wf.a_2;

import xf.k_2;

public final class ViewModelFactoryProvider extends k_2 implements a_2 {
    public final Fragment $fragment;
    public final g_2 $this_viewModels$delegate;

    public ViewModelFactoryProvider(Fragment fragment, g_2 owner) {
        super(0);
        this.$fragment = fragment;
        this.$this_viewModels$delegate = owner;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner owner = s4_2.g(this.$this_viewModels$delegate);
        HasDefaultViewModelProviderFactory factoryOwner;
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            factoryOwner = (HasDefaultViewModelProviderFactory) owner;
        } else {
            factoryOwner = null;
        }
        ViewModelProvider.Factory defaultViewModelProviderFactory;
        // Because || short-circuits, the assignment inside the condition runs only when
        // factoryOwner is not null. An owner that is not a HasDefaultViewModelProviderFactory, or
        // one that returns null, falls through to the fragment's factory. A Fragment owner returns
        // its own factory.
        if (factoryOwner == null
                || (defaultViewModelProviderFactory = factoryOwner.getDefaultViewModelProviderFactory()) == null) {
            defaultViewModelProviderFactory = this.$fragment.getDefaultViewModelProviderFactory();
        }
        e0_2.o(defaultViewModelProviderFactory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}
