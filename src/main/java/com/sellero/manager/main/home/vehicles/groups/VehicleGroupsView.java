/*
 * Sets up the vehicle groups screen with groups and an expanded position, then swaps its data or
 * sets a search query.
 */
package com.sellero.manager.main.home.vehicles.groups;

import com.sellero.manager.data.models.VehicleGroup;

import io.realm.OrderedRealmCollection;

public interface VehicleGroupsView {
    void initialize(OrderedRealmCollection<VehicleGroup> vehicleGroups, int expandedPosition);

    void updateData(OrderedRealmCollection<VehicleGroup> data);

    void setQuery(CharSequence query);
}
