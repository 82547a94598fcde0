/*
 * Binds an expandable, searchable list of Realm landmark groups, each with its landmarks as
 * children, inflating one row layout for groups and another for landmarks. A tap on a landmark row
 * copies that landmark out of Realm and emits the copy on a subject, which callers read as a
 * Flowable from landmarkObservable.
 */
package com.sellero.manager.main.home.landmarks

import android.view.ViewGroup
import com.sellero.manager.R
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.LandmarkGroup
import com.sellero.manager.inflate
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmExpandableSearchRecyclerAdapter

class LandmarkGroupRecyclerAdapter(
    collection: OrderedRealmCollection<LandmarkGroup>?,
    filterKey: String
) : RealmExpandableSearchRecyclerAdapter<LandmarkGroup, Landmark, LandmarkGroupViewHolder, LandmarkViewHolder>(
    collection, filterKey) {

  /**
   * A PublishSubject delivers only to current subscribers, so taps made before anyone subscribes
   * are lost.
   */
  private val onClickSubject: PublishSubject<Landmark> = PublishSubject.create()

  override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): LandmarkGroupViewHolder {
    return LandmarkGroupViewHolder(parentViewGroup.inflate(R.layout.landmark_group_list_item))
  }

  override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): LandmarkViewHolder {
    return LandmarkViewHolder(childViewGroup.inflate(R.layout.landmark_list_item))
  }

  override fun onBindParentViewHolder(parentViewHolder: LandmarkGroupViewHolder, position: Int, parent: LandmarkGroup) {
    parentViewHolder.bind(parent)
  }

  override fun onBindChildViewHolder(childViewHolder: LandmarkViewHolder, groupPosition: Int, childPosition: Int, child: Landmark) {
    childViewHolder.bind(child)
    // The listener is set again on every bind, so a recycled row emits the landmark it was bound
    // to last.
    childViewHolder.itemView.setOnClickListener {
      Realm.getDefaultInstance().use { realm ->
        val landmark = realm.copyFromRealm(child)
        onClickSubject.onNext(landmark)
      }
    }
  }

  /**
   * LATEST keeps only the newest tap while a slow subscriber catches up.
   */
  fun landmarkObservable(): Flowable<Landmark> = onClickSubject.toFlowable(BackpressureStrategy.LATEST)
}
