package com.sellero.manager.main.home.vehicles.all;

import com.sellero.manager.data.models.RealmVehicle;

import io.realm.OrderedRealmCollection;

/**
 * Contract the all-vehicles screen uses to push results and scroll position into its list.
 */
public interface AllVehiclesView {
    /**
     * Update the contents of the view.
     *
     * @param vehicleResults the vehicles to display
     */
    void updateView(OrderedRealmCollection<RealmVehicle> vehicleResults);

    /**
     * Scroll the recyclerview to the desired position
     *
     * @param position the position to scroll the recycler to
     */
    void scrollTo(int position);

}
