/*
 * Returns the host activity's default view model factory, so a view model built through it is
 * created as the activity would create it. Calling invoke before the fragment is attached makes
 * requireActivity throw, and the null check rejects a missing factory.
 */
package com.sellero.manager.ui.map.sheets;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public ActivityViewModelFactoryProvider(Fragment fragment) {
        super(0);

        this.fragment = fragment;
    }

    @Override
    public ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();

        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");

        return defaultViewModelProviderFactory;
    }

    public final Fragment fragment;
}
