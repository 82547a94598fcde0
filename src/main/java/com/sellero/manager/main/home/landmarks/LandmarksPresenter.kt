/*
 * Presents a landmarks list. On bind it hands the view the landmark groups, restores the saved
 * scroll position and subscribes to the visible landmarks to keep a count current. User actions
 * then save UI state in preferences, query the dao or post map events on the bus.
 */
package com.sellero.manager.main.home.landmarks

import com.sellero.manager.Presenter
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.LandmarkGroup
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.rxbus.MapEvent
import com.sellero.manager.rxbus.RxBus
import io.realm.OrderedRealmCollection
import timber.log.Timber

class LandmarksPresenter(private val bus: RxBus,
                         internal val preferences: PreferencesWrapper,
                         private val daoProvider: DaoProvider
) : Presenter<LandmarksView>() {

  override fun onBind() {
    daoProvider {
      // The view only takes an ordered Realm collection; anything else is passed as null
      val landmarkGroups = it.getLandmarkGroups() as? OrderedRealmCollection<LandmarkGroup>
      view()?.updateView(landmarkGroups)
      view()?.scrollTo(preferences.getLandmarksScrollPosition())

      +it.getVisibleLandmarksAsObservable()
          .map { list -> list.size }
          .subscribe(
              { onLandmarksUpdated(it) },
              { Timber.e(it) }
          )
    }
  }

  fun onClearVisibleLandmarksClicked() {
    daoProvider.dao.clearVisibleLandmarks()
  }

  fun onStoppedScrolling(position: Int) {
    preferences.saveLandmarksScrollPosition(position)
  }

  internal fun onLandmarksUpdated(numberOfLandmarks: Int) {
    when {
      // A count of zero hides the count instead of showing 0, while three visible landmarks call
      // setLandmarksCount(3).
      numberOfLandmarks == 0 -> view()?.disableLandmarksCount()
      else -> view()?.setLandmarksCount(numberOfLandmarks)
    }
  }

  fun onLandmarkClick(landmark: Landmark) {
    bus.send(MapEvent(landmark))
  }

  /**
   * The filter is saved after the callback gets its results, so onSearchViewReady can restore it
   * later.
   */
  fun onQueryTextChange(filter: String, onLandmarkResults: (List<Landmark>) -> Unit) {
    onLandmarkResults(daoProvider.dao.getLandmarksForFilter(filter))
    preferences.saveLandmarksQuery(filter)
  }

  /**
   * Saves the query without running a search.
   */
  fun onQueryTextChange(filter: String) {
    preferences.saveLandmarksQuery(filter)
  }

  fun onBackPressed() {
    // Unlike onLandmarkClick, this event carries no landmark.
    bus.send(MapEvent())
  }

  fun onSearchViewReady() {
    view()?.setQuery(preferences.getLandmarksQuery())
  }
}
