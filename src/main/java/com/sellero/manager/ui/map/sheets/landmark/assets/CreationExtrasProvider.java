/*
 * Supplies the creation extras used when the landmark assets view model is built. It resolves the
 * owner from the shared lazy value and returns that owner's default extras. It falls back to the
 * empty extras object when the owner has no default factory or returns none.
 */
package com.sellero.manager.ui.map.sheets.landmark.assets;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import callbacks.Func0;

import extras.ViewModelExtras;

import functions.FunctionBase;

import lang.LazyValue;

import viewmodels.ViewModelLazies;

public final class CreationExtrasProvider extends FunctionBase implements Func0 {
    public final LazyValue ownerLazy;

    public CreationExtrasProvider(LazyValue ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner owner = ViewModelLazies.ownerOf(this.ownerLazy);
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        ViewModelExtras extras = factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : null;
        if (extras == null) {
            extras = ViewModelExtras.Empty.INSTANCE;
        }
        return extras;
    }
}
