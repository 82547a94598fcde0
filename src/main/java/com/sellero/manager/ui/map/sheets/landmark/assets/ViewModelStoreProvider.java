/*
 * Returns, on each call, the view model store of the owner that the shared lazy value resolves to,
 * so the view model is kept in that owner's store.
 */
package com.sellero.manager.ui.map.sheets.landmark.assets;

import callbacks.Func0;

import functions.FunctionBase;

import lang.LazyValue;

import stores.ViewModelStoreHelper;

public final class ViewModelStoreProvider extends FunctionBase implements Func0 {
    public final LazyValue ownerLazy;

    public ViewModelStoreProvider(LazyValue ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final Object invoke() {
        return ViewModelStoreHelper.viewModelStoreOf(this.ownerLazy, "owner.viewModelStore");
    }
}
