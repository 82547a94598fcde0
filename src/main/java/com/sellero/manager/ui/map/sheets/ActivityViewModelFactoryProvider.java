package com.sellero.manager.ui.map.sheets;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import functions.Function0;

import jvm.Lambda;

import runtime.Intrinsics;

/**
 * Uses the activity's default factory so view models created in the activity store are built the
 * same way wherever they are requested.
 */
public final class ActivityViewModelFactoryProvider extends Lambda implements Function0 {
    public ActivityViewModelFactoryProvider(Fragment fragment) {
        super(0);

        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();

        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");

        return defaultViewModelProviderFactory;
    }

    public final Fragment fragment;
}
