/*
 * Turns an owner producer into a ViewModelStoreOwner supplier. invoke calls the producer on every
 * call and casts the result, so a producer returning any other type fails with ClassCastException.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AlertsFragment$StoreOwnerSupplier extends Lambda implements Function0 {
    public final Function0 $ownerProducer;

    public AlertsFragment$StoreOwnerSupplier(Function0 $ownerProducer) {
        super(0);
        this.$ownerProducer = $ownerProducer;
    }

    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) this.$ownerProducer.invoke();
    }
}
