/*
 * Chooses the factory that builds the view model: the store owner's default factory when the owner
 * offers one, otherwise the fragment's own default factory. The owner is read from the lazy that
 * is shared with the store and extras providers, so all three follow one owner.
 */
package com.sellero.manager.ui.map.filter.groups;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import base.Lazy;

import functions.Function0;

import jvm.Lambda;

import runtime.Intrinsics;

import viewmodels.ViewModelLazies;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    public ViewModelFactoryProvider(Fragment fragment, Lazy ownerLazy) {
        super(0);

        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object invoke() {
        HasDefaultViewModelProviderFactory objectOwner;

        ViewModelStoreOwner owner = ViewModelLazies.ownerOf(this.ownerLazy);

        boolean value = owner instanceof HasDefaultViewModelProviderFactory;

        if (!value) {
            objectOwner = null;
        } else {
            objectOwner = (HasDefaultViewModelProviderFactory) owner;
        }

        ViewModelProvider.Factory defaultViewModelProviderFactory = objectOwner != null ? objectOwner
                .getDefaultViewModelProviderFactory() : null;

        // Example: an owner that is only a ViewModelStoreOwner casts to null above, so the factory
        // comes from the fragment instead.
        if (defaultViewModelProviderFactory == null) {
            defaultViewModelProviderFactory = this.fragment
                    .getDefaultViewModelProviderFactory();
        }

        // The result must not be null; the check throws rather than hand null to the view model
        // lazy.
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory,
                "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");

        return defaultViewModelProviderFactory;
    }

    public final Fragment fragment;

    public final Lazy ownerLazy;
}
