/*
 * Chooses the ViewModelProvider.Factory for AlertsFragment's view model. It prefers the default
 * factory of the owner held in the shared lazy. It falls back to the fragment's own default
 * factory when the owner does not implement HasDefaultViewModelProviderFactory or returns null.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import lazies.ViewModelLazies;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AlertsFragment$ViewModelFactorySupplier extends Lambda implements Function0 {
    public final Fragment $fragment;
    public final Lazy $owner$delegate;

    public AlertsFragment$ViewModelFactorySupplier(Fragment $fragment, Lazy $owner$delegate) {
        super(0);
        this.$fragment = $fragment;
        this.$owner$delegate = $owner$delegate;
    }

    @Override
    public final Object invoke() {
        HasDefaultViewModelProviderFactory factoryOwner;
        ViewModelProvider.Factory defaultViewModelProviderFactory;
        ViewModelStoreOwner owner = ViewModelLazies.ownerOf(this.$owner$delegate);
        if ((owner instanceof HasDefaultViewModelProviderFactory)) {
            factoryOwner = (HasDefaultViewModelProviderFactory) owner;
        } else {
            factoryOwner = null;
        }
        // The assignment inside the condition runs only when factoryOwner is non-null, so both
        // missing cases reach the fragment fallback.
        if (factoryOwner == null || (defaultViewModelProviderFactory = factoryOwner.getDefaultViewModelProviderFactory()) == null) {
            defaultViewModelProviderFactory = this.$fragment.getDefaultViewModelProviderFactory();
        }

        return defaultViewModelProviderFactory;
    }
}
