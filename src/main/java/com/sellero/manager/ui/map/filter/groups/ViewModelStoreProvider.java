/*
 * Yields the ViewModelStore for the view model lazy by handing the shared owner lazy to
 * ViewModelStores.storeOf, so in GroupsFragment the store comes from the same owner as the extras
 * and the factory.
 */
package com.sellero.manager.ui.map.filter.groups;

import androidx.lifecycle.ViewModelStore;

import base.Lazy;

import functions.Function0;

import jvm.Lambda;

import stores.ViewModelStores;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public ViewModelStoreProvider(Lazy ownerLazy) {
        super(0);

        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object invoke() {
        ViewModelStore viewModelStore = ViewModelStores.storeOf(this.ownerLazy, "owner.viewModelStore");

        return viewModelStore;
    }

    public final Lazy ownerLazy;
}
