/*
 * Realm-persisted group of landmarks. Gson fills its label from landmark_group, and the landmarks
 * are exposed as children through the Parent contract. Alongside the API data it stores UI state:
 * whether the group is expanded and whether it is visible. Changing visibility pushes the same
 * flag down to every child landmark's starred state.
 */
package com.sellero.manager.data.models;

import com.google.gson.annotations.SerializedName;

import io.realm.LandmarkGroupRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.model.Parent;

/**
 * The landmark group object, received when querying the API for the landmarks page
 * It has a list of Landmark objects that display as the children for the group
 * Methods for getting each property are included, as well as for setting properties
 */

public class LandmarkGroup implements RealmModel, Parent<Landmark>, LandmarkGroupRealmProxyInterface {

    /**
     * The primary key, so Realm keeps at most one stored group per id.
     */
    @PrimaryKey
    private long id;
    @SerializedName("landmark_group")
    private String label;
    private RealmList<Landmark> landmarks;
    private boolean expanded;
    private boolean visible;

    public LandmarkGroup() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each new instance starts with an empty list instead of null.
        realmSet$landmarks(new RealmList<>());
    }

    public long getId() {
        return realmGet$id();
    }

    public String getLabel() {
        return realmGet$label();
    }

    @Override
    public RealmList<Landmark> getChildList() {
        // When the list is null, a new detached empty list is returned. Anything added to it is
        // not stored back in the group.
        return realmGet$landmarks() != null ? realmGet$landmarks() : new RealmList<>();
    }

    public boolean isVisible() {
        return realmGet$visible();
    }

    public void setVisible(boolean visible) {
        realmSet$visible(visible);
        // Sets every child's starred flag to the same value, so hiding a group unstars all its
        // landmarks. The cast is needed because the accessor returns a raw RealmList. On a managed
        // group this must run inside a Realm write transaction.
        for (Landmark landmark : (RealmList<Landmark>) realmGet$landmarks()) {
            landmark.setStarred(visible);
        }
    }

    @Override
    public boolean isExpanded() {
        return realmGet$expanded();
    }

    public void setExpanded(boolean expanded) {
        realmSet$expanded(expanded);
    }

    @Override
    public boolean realmGet$expanded() {
        return expanded;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public RealmList realmGet$landmarks() {
        return landmarks;
    }

    @Override
    public boolean realmGet$visible() {
        return visible;
    }

    @Override
    public void realmSet$expanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$landmarks(RealmList landmarks) {
        this.landmarks = landmarks;
    }

    @Override
    public void realmSet$visible(boolean visible) {
        this.visible = visible;
    }
}
