/*
 * Wraps one fragment as a no-argument function that returns it on every call, so the fragment can
 * serve as the source of the lazily resolved view model owner.
 */
package com.sellero.manager.ui.map.sheets.landmark.assets;

import androidx.fragment.app.Fragment;

import callbacks.Func0;

import functions.FunctionBase;

public final class FragmentProvider extends FunctionBase implements Func0 {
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
