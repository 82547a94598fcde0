/*
 * Supplies a fragment whose view is just the fragment_empty layout, with no state, arguments or
 * listeners.
 */
package com.sellero.manager.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sellero.manager.R;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passing false leaves attaching to the container to the fragment manager, and the
        // inflated view is returned as is.
        View root = inflater.inflate(R.layout.fragment_empty, container, false);
        Intrinsics.checkNotNullExpressionValue(root, "inflate(inflater, contai…cycleOwner\n        }.root");
        return root;
    }
}
