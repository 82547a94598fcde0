/*
 * Stand-in for io.realm.model.Parent of the expandable-list library the app uses (published into
 * io.realm, not served): a stored row of the list with children shown under it when expanded.
 */
package io.realm.model;

import io.realm.RealmModel;

import java.util.List;

public interface Parent<C> extends RealmModel {
    List<C> getChildList();

    /** Whether the children show when the list is first drawn. */
    boolean isExpanded();
}
