/*
 * Invokes the wrapped producer and casts the result to ViewModelStoreOwner, so a producer that
 * returns some other non-null object fails with ClassCastException when this is invoked.
 */
package com.sellero.manager.ui.map.filter.groups;

import androidx.lifecycle.ViewModelStoreOwner;

import functions.Function0;

import jvm.Lambda;

public final class ViewModelStoreOwnerProvider extends Lambda implements Function0 {
    public ViewModelStoreOwnerProvider(Function0 ownerProducer) {
        super(0);

        this.ownerProducer = ownerProducer;
    }

    @Override
    public Object invoke() {
        return (ViewModelStoreOwner) this.ownerProducer.invoke();
    }

    public final Function0 ownerProducer;
}
