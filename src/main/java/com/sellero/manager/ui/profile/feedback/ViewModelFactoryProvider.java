/*
 * Chooses the ViewModelProvider.Factory for the feedback view model. It takes the store owner that
 * s4_2.g returns for the shared Lazy and uses that owner's default factory when the owner
 * implements HasDefaultViewModelProviderFactory and provides one. Otherwise it uses the given
 * fragment's own default factory.
 */
package com.sellero.manager.ui.profile.feedback;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import j8.s4_2;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda implements Function0<ViewModelProvider.Factory> {
   public final Fragment fragment;

   public final Lazy owner;

   public ViewModelFactoryProvider(Fragment fragment, Lazy owner) {
      super(0);
      this.fragment = fragment;
      this.owner = owner;
   }

   @Override
   public ViewModelProvider.Factory invoke() {
      ViewModelStoreOwner storeOwner = s4_2.g(this.owner);
      HasDefaultViewModelProviderFactory factoryOwner;
      if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory)storeOwner;
      } else {
         factoryOwner = null;
      }

      ViewModelProvider.Factory factory = null;
      if (factoryOwner != null) {
         factory = factoryOwner.getDefaultViewModelProviderFactory();
      }

      // This fallback covers an owner without default factory support; the following null check
      // throws if the fragment's factory is null too, so the caller never gets null.
      if (factory == null) {
         factory = this.fragment.getDefaultViewModelProviderFactory();
      }

      Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie…tViewModelProviderFactory");
      return factory;
   }
}
