/*
 * Supplies the creation extras for a lazily built view model: it resolves the store owner from the
 * shared owner lazy and returns that owner's default creation extras, falling back to the empty
 * extras when the owner does not offer defaults.
 */
package com.sellero.manager.ui.map.filter.groups;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import base.Lazy;

import extras.CreationExtras;

import functions.Function0;

import jvm.Lambda;

import viewmodels.ViewModelLazies;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public CreationExtrasProvider(Lazy ownerLazy) {
        super(0);

        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object invoke() {
        HasDefaultViewModelProviderFactory objectOwner;

        ViewModelStoreOwner owner = ViewModelLazies.ownerOf(this.ownerLazy);

        if (!(owner instanceof HasDefaultViewModelProviderFactory)) {
            objectOwner = null;
        } else {
            objectOwner = (HasDefaultViewModelProviderFactory) owner;
        }

        CreationExtras defaultViewModelCreationExtras = objectOwner != null ? objectOwner
                .getDefaultViewModelCreationExtras() : null;

        // Never returns null: an owner that is not a HasDefaultViewModelProviderFactory and an
        // owner that returns null both end in CreationExtras.Empty.
        return defaultViewModelCreationExtras != null ? defaultViewModelCreationExtras
                : CreationExtras.Empty.INSTANCE;
    }

    public final Lazy ownerLazy;
}
