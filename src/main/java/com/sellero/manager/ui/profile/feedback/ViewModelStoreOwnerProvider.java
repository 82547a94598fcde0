/*
 * Wraps a producer as a ViewModelStoreOwner supplier. Each call invokes the producer again and
 * casts the result, so a produced object that is not a store owner causes a ClassCastException.
 */
package com.sellero.manager.ui.profile.feedback;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreOwnerProvider extends Lambda implements Function0<ViewModelStoreOwner> {
   public final Function0 ownerProducer;

   public ViewModelStoreOwnerProvider(Function0 ownerProducer) {
      super(0);
      this.ownerProducer = ownerProducer;
   }

   @Override
   public ViewModelStoreOwner invoke() {
      return (ViewModelStoreOwner)this.ownerProducer.invoke();
   }
}
