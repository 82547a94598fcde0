/*
 * Supplies the CreationExtras for AlertsFragment's view model lazy. It uses the owner's default
 * creation extras when the owner implements HasDefaultViewModelProviderFactory. An owner without
 * that interface, or one that returns null, yields CreationExtras.Empty.INSTANCE instead, so
 * invoke never returns null.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import androidx.lifecycle.viewmodel.CreationExtras;

import lazies.ViewModelLazies;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AlertsFragment$CreationExtrasSupplier extends Lambda implements Function0 {
    public final Lazy $owner$delegate;

    public AlertsFragment$CreationExtrasSupplier(Lazy $owner$delegate) {
        super(0);
        this.$owner$delegate = $owner$delegate;
    }

    @Override
    public final Object invoke() {
        // Reading the owner forces the shared lazy, which is the same instance the store and
        // factory suppliers read.
        ViewModelStoreOwner owner = ViewModelLazies.ownerOf(this.$owner$delegate);
        HasDefaultViewModelProviderFactory factoryOwner;
        if ((owner instanceof HasDefaultViewModelProviderFactory)) {
            factoryOwner = (HasDefaultViewModelProviderFactory) owner;
        } else {
            factoryOwner = null;
        }
        CreationExtras defaultViewModelCreationExtras = null;
        if (factoryOwner != null) {
            defaultViewModelCreationExtras = factoryOwner.getDefaultViewModelCreationExtras();
        }
        return defaultViewModelCreationExtras == null ? CreationExtras.Empty.INSTANCE : defaultViewModelCreationExtras;
    }
}
