/*
 * Operations a landmarks screen implements: showing groups from a live Realm collection, a count
 * that can be disabled, scrolling and setting a search query.
 */
package com.sellero.manager.main.home.landmarks;

import com.sellero.manager.data.models.LandmarkGroup;

import io.realm.OrderedRealmCollection;

public interface LandmarksView {

  void updateView(OrderedRealmCollection<LandmarkGroup> groups);

  void setLandmarksCount(int count);

  void disableLandmarksCount();

  void scrollTo(int position);

  void setQuery(CharSequence query);
}
