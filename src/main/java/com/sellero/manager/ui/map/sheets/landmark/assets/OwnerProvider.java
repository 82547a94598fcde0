/*
 * Forwards each call to the wrapped provider and returns its result unchanged, adding no caching
 * or checks of its own.
 */
package com.sellero.manager.ui.map.sheets.landmark.assets;

import callbacks.Func0;

import functions.FunctionBase;

public final class OwnerProvider extends FunctionBase implements Func0 {
    public final Func0 provider;

    public OwnerProvider(Func0 provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return this.provider.invoke();
    }
}
