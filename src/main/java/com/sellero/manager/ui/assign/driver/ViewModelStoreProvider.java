/*
 * Gives the view model lazy its store by reading the viewModelStore of the owner held in the
 * shared lazy each time it is invoked.
 */
package com.sellero.manager.ui.assign.driver;

import core.Lazy;

import functions.Function0;

import jvm.Lambda;

import owners.ViewModelStoreHelper;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final Lazy owner;

    public ViewModelStoreProvider(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return ViewModelStoreHelper.getViewModelStore(this.owner, "owner.viewModelStore");
    }
}
