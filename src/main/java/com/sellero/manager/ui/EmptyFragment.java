package com.sellero.manager.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sellero.manager.R;

import intrinsics.Intrinsics;

import databinding.FragmentEmptyBinding;

import base.BaseFragment;

public final class EmptyFragment extends BaseFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentEmptyBinding binding = (FragmentEmptyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_empty, container, false, DataBindingUtil.getDefaultComponent());
        binding.setLifecycleOwner(getViewLifecycleOwner());
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "inflate(inflater, contai…cycleOwner\n        }.root");
        return root;
    }
}
