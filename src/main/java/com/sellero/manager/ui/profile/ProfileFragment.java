/*
 * Shows the profile screen bound to a ProfileViewModel and moves to the feedback destination when
 * the view model signals it. The constructor builds the view model delegate from a store provider,
 * an extras provider and a factory provider, which all read one owner Lazy built around this
 * fragment. onCreateView inflates the data-bound layout and gives it the view model. onViewCreated
 * subscribes to the feedback signal for the view's lifecycle. onResume logs the screen and needs
 * analytics to be assigned before it runs.
 */
package com.sellero.manager.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.ActionOnlyNavDirections;

import analytics.Analytics;

import b2.d0_2;

import com.sellero.manager.R;

import databinding.FragmentProfileBinding;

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

import screens.ScreenFragment;

public final class ProfileFragment extends ScreenFragment {
   public final ViewModelLazy viewModel$delegate;
   public Analytics analytics;

   public ProfileFragment() {
      super();
      FragmentHolder fragmentHolder = new FragmentHolder(this);
      // The three providers below share this single owner, so the store, extras and factory all
      // come from the same object, which is this fragment.
      Lazy owner = d0_2.s(3, new ViewModelStoreOwnerProvider(fragmentHolder));
      this.viewModel$delegate = (ViewModelLazy) s4_2.j(this, Reflection.getOrCreateKotlinClass(ProfileViewModel.class), new ViewModelStoreProvider(owner), new CreationExtrasProvider(owner), new ViewModelFactoryProvider(this, owner));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      FragmentProfileBinding binding = (FragmentProfileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_profile, container, false, DataBindingUtil.getDefaultComponent());
      // The view's lifecycle owner is used rather than the fragment's, so bindings stop updating
      // when the view is destroyed even while the fragment still exists.
      binding.setLifecycleOwner(this.getViewLifecycleOwner());
      binding.setViewModel((ProfileViewModel)this.viewModel$delegate.getValue());
      View root = binding.getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "inflate(inflater, contai… viewModel\n        }.root");
      return root;
   }

   @Override
   public void onResume() {
      super.onResume();
      // analytics must be assigned before the first resume; a null field throws an
      // uninitialized-property exception instead of skipping the log.
      Analytics analytics = this.analytics;
      if (analytics != null) {
         analytics.logScreen(this, "Profile");
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("analytics");
         throw null;
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      b1_2 navigateFlow = ((ProfileViewModel)this.viewModel$delegate.getValue()).navigateToFeedback;
      LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
      Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
      FlowObserver.observe(navigateFlow, viewLifecycleOwner, (Function1)(new ProfileFeedbackNavigator()));
   }

   final class ProfileFeedbackNavigator extends Lambda implements Function1 {
      ProfileFeedbackNavigator() {
         super(1);
      }

      /**
       * Runs with the value that FlowObserver hands in. The Boolean is unboxed but never checked,
       * so true and false both lead to the feedback action.
       */
      @Override
      public final Object invoke(Object it) {
         ((Boolean) it).booleanValue();
         d_2.n(ProfileFragment.this).navigate(new ActionOnlyNavDirections(R.id.action_navigation_profile_to_navigation_feedback));
         return Unit.INSTANCE;
      }
   }
}
