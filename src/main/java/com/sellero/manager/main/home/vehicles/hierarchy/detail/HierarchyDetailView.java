/*
 * The hierarchy detail screen takes a title and, in one update, a node's vehicles together with
 * its subtrees.
 */
package com.sellero.manager.main.home.vehicles.hierarchy.detail;

import com.sellero.manager.data.models.Hierarchy;
import com.sellero.manager.data.models.RealmVehicle;

import io.realm.OrderedRealmCollection;

public interface HierarchyDetailView {

    void setTitle(String title);
    void updateView(OrderedRealmCollection<RealmVehicle> vehicles, OrderedRealmCollection<Hierarchy> subtrees);

}
