package com.sellero.manager.main.home.vehicles.starred;

import com.sellero.manager.data.models.ActiveFilter;
import com.sellero.manager.data.models.RealmVehicle;

import io.realm.OrderedRealmCollection;

public interface StarredVehiclesView {
    /**
     * Update the contents of the view.
     *
     * @param vehicleResults the vehicles to display
     */
    void updateData(OrderedRealmCollection<RealmVehicle> vehicleResults);

    /**
     * Set the filter
     *
     * @param filter the filter
     */
    void setFilter(ActiveFilter filter);

    /**
     * Disable the clear stars button
     */
    void disableClearStarsButton();

    /**
     * Enable the clear stars button
     */
    void enableClearStarsButton();

    /**
     * Disable the clear filters button
     */
    void disableClearFiltersButton();

    /**
     * Enable the clear filters button
     */
    void enableClearFiltersButton();

    void setScrollPosition(int position);
}
