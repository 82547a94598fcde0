/*
 * Calls the wrapped producer on each invoke and casts the result to ViewModelStoreOwner; a
 * producer returning anything else makes invoke throw ClassCastException.
 */
package com.sellero.manager.ui.map.sheets.vehicle.trips.details;

import androidx.lifecycle.ViewModelStoreOwner;

import wf.a_2;

import xf.k_2;

public final class TripDetailsOwnerProvider extends k_2 implements a_2 {
    public final a_2 $ownerProducer;

    public TripDetailsOwnerProvider(a_2 ownerProducer) {
        super(0);
        this.$ownerProducer = ownerProducer;
    }

    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) this.$ownerProducer.invoke();
    }
}
