/*
 * Supplies CreationExtras for the feedback view model. It takes the store owner that s4_2.g
 * returns for the shared Lazy and uses that owner's default creation extras when it implements
 * HasDefaultViewModelProviderFactory. It returns CreationExtras.Empty when the owner lacks that
 * support or yields null.
 */
package com.sellero.manager.ui.profile.feedback;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import j8.s4_2;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0<CreationExtras> {
   public final Lazy owner;

   public CreationExtrasProvider(Lazy owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public CreationExtras invoke() {
      ViewModelStoreOwner storeOwner = s4_2.g(this.owner);
      HasDefaultViewModelProviderFactory factoryOwner;
      if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory)storeOwner;
      } else {
         factoryOwner = null;
      }

      CreationExtras extras = null;
      if (factoryOwner != null) {
         extras = factoryOwner.getDefaultViewModelCreationExtras();
      }

      // This fallback to the empty extras keeps the method from ever returning null.
      if (extras == null) {
         extras = CreationExtras.Empty.INSTANCE;
      }

      return extras;
   }
}
