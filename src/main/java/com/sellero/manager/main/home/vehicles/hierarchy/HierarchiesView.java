/*
 * The hierarchies screen is initialized with data and an expanded position, and can then take new
 * data or a search query.
 */
package com.sellero.manager.main.home.vehicles.hierarchy;

import com.sellero.manager.data.models.Hierarchy;

import io.realm.OrderedRealmCollection;

public interface HierarchiesView {
    void initialize(OrderedRealmCollection<Hierarchy> data, int expandedPosition);

    void updateData(OrderedRealmCollection<Hierarchy> data);

    void setQuery(CharSequence query);
}
