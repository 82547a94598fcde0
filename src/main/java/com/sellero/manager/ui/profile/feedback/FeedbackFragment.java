/*
 * Shows the feedback form bound to a FeedbackViewModel and closes itself once the view model's
 * submitted signal fires. The constructor builds the view model delegate from a store provider, an
 * extras provider and a factory provider, which all read one owner Lazy wrapped around this
 * fragment. onCreateView inflates the data-bound layout, and onViewCreated subscribes to submitted
 * for the view's lifecycle. onResume sets the window's soft input mode and then logs the screen,
 * which requires analytics to be assigned.
 */
package com.sellero.manager.ui.profile.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;

import analytics.Analytics;

import b2.d0_2;

import com.sellero.manager.R;

import databinding.FragmentFeedbackBinding;

import forms.FormFragment;

import i1.d_2;

import j8.s4_2;

import jg.b1_2;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import observers.FlowObserver;

public final class FeedbackFragment extends FormFragment {
   public final ViewModelLazy viewModel$delegate;
   public Analytics analytics;

   public FeedbackFragment() {
      super();
      FragmentHolder fragmentHolder = new FragmentHolder(this);
      // Built once and shared by all three providers, so the store, extras and factory come from
      // the same owner, which resolves to this fragment.
      Lazy owner = d0_2.s(3, new ViewModelStoreOwnerProvider(fragmentHolder));
      this.viewModel$delegate = (ViewModelLazy) s4_2.j(this, Reflection.getOrCreateKotlinClass(FeedbackViewModel.class), new ViewModelStoreProvider(owner), new CreationExtrasProvider(owner), new ViewModelFactoryProvider(this, owner));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      FragmentFeedbackBinding binding = (FragmentFeedbackBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_feedback, container, false, DataBindingUtil.getDefaultComponent());
      binding.setLifecycleOwner(this.getViewLifecycleOwner());
      binding.setViewModel((FeedbackViewModel)this.viewModel$delegate.getValue());
      View root = binding.getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "inflate(inflater, contai… viewModel\n        }.root");
      return root;
   }

   @Override
   public void onResume() {
      super.onResume();
      // getActivity returns null when the fragment is detached, and the window may also be null;
      // in either case the input mode is left unchanged and only the screen log runs.
      Activity activity = this.getActivity();
      if (activity != null) {
         Window window = activity.getWindow();
         if (window != null) {
            // 16 = SOFT_INPUT_ADJUST_RESIZE, so the form stays visible above the keyboard
            window.setSoftInputMode(16);
         }
      }

      Analytics analytics = this.analytics;
      if (analytics != null) {
         analytics.logScreen(this, "Feedback");
      } else {
         // A missing analytics field throws here instead of skipping the log, so it must be
         // assigned before resume.
         Intrinsics.throwUninitializedPropertyAccessException("analytics");
         throw null;
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      b1_2 submittedFlow = ((FeedbackViewModel)this.viewModel$delegate.getValue()).submitted;
      LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
      Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
      FlowObserver.observe(submittedFlow, viewLifecycleOwner, (Function1)(new FeedbackCloseHandler()));
   }

   final class FeedbackCloseHandler extends Lambda implements Function1 {
      FeedbackCloseHandler() {
         super(1);
      }

      /**
       * Runs with the value FlowObserver hands in. The Boolean is unboxed but never checked, so
       * true and false both reach the d_2.n(...).u() call for this fragment.
       */
      @Override
      public final Object invoke(Object it) {
         ((Boolean) it).booleanValue();
         d_2.n(FeedbackFragment.this).u();
         return Unit.INSTANCE;
      }
   }
}
