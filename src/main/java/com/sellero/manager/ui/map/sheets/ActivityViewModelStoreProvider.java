package com.sellero.manager.ui.map.sheets;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import functions.Function0;

import jvm.Lambda;

import runtime.Intrinsics;

/**
 * Returns the activity's store. requireActivity() throws IllegalStateException if the fragment is
 * not attached.
 */
public final class ActivityViewModelStoreProvider extends Lambda implements Function0 {
    public ActivityViewModelStoreProvider(Fragment fragment) {
        super(0);

        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        ViewModelStore viewModelStore = this.fragment.requireActivity().getViewModelStore();

        Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");

        return viewModelStore;
    }

    public final Fragment fragment;
}
