/*
 * Picks the factory that builds the landmark assets view model: the resolved owner's default
 * factory when the owner offers one, otherwise the fragment's own default factory.
 */
package com.sellero.manager.ui.map.sheets.landmark.assets;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import callbacks.Func0;

import functions.FunctionBase;

import lang.LazyValue;

import runtime.Checks;

import viewmodels.ViewModelLazies;

public final class ViewModelFactoryProvider extends FunctionBase implements Func0 {
    public final Fragment fragment;
    public final LazyValue ownerLazy;

    public ViewModelFactoryProvider(Fragment fragment, LazyValue ownerLazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final Object invoke() {
        ViewModelProvider.Factory factory;
        ViewModelStoreOwner owner = ViewModelLazies.ownerOf(this.ownerLazy);
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        // A missing default-factory owner or a null factory from it both fall through to the
        // fragment; the assignment inside the condition runs only when the owner check passes.
        if (factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null) {
            factory = this.fragment.getDefaultViewModelProviderFactory();
        }
        Checks.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie…tViewModelProviderFactory");
        return factory;
    }
}
