/*
 * Supplies the creation extras used when the view model is built, taken from the owner that the
 * shared lazy resolves.
 */
package com.sellero.manager.ui.assign.driver;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import extras.CreationExtras;

import viewmodels.FragmentViewModelLazyKt;

import core.Lazy;

import functions.Function0;

import jvm.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public final Lazy owner;

    public CreationExtrasProvider(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final CreationExtras invoke() {
        ViewModelStoreOwner storeOwner = FragmentViewModelLazyKt.getOwner(this.owner);
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
        CreationExtras defaultViewModelCreationExtras = hasDefaultViewModelProviderFactory != null ? hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras() : null;
        // Falls back to CreationExtras.Empty when the owner does not implement
        // HasDefaultViewModelProviderFactory or returns null extras, so the caller always gets a
        // non-null value.
        return defaultViewModelCreationExtras == null ? CreationExtras.Empty.INSTANCE : defaultViewModelCreationExtras;
    }
}
