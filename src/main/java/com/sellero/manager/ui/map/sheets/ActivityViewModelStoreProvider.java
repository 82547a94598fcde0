/*
 * Returns the host activity's ViewModelStore, so a view model found through it is kept in the
 * activity's store and not in the fragment's. The fragment must be attached, because
 * requireActivity throws otherwise.
 */
package com.sellero.manager.ui.map.sheets;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public ActivityViewModelStoreProvider(Fragment fragment) {
        super(0);

        this.fragment = fragment;
    }

    @Override
    public ViewModelStore invoke() {
        ViewModelStore viewModelStore = this.fragment.requireActivity().getViewModelStore();

        Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");

        return viewModelStore;
    }

    public final Fragment fragment;
}
