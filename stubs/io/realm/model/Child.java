/*
 * Stand-in for io.realm.model.Child of the expandable-list library the app uses (published into
 * io.realm, not served): a stored row shown under a Parent.
 */
package io.realm.model;

import io.realm.RealmModel;

public interface Child extends RealmModel {
}
