/*
 * Returns the fragment it was built with on every call, acting as the owner producer that
 * OwnerStoreProvider wraps.
 */
package com.sellero.manager.ui.assign.driver;

import androidx.fragment.app.Fragment;

import functions.Function0;

import jvm.Lambda;

public final class FragmentProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment;
    }
}
