/*
 * Pushes each emitted RealmResults of landmarks into a BehaviorSubject, which replays the latest
 * list to new subscribers. The live results object is handed on directly, so consumers remain
 * bound by Realm's thread confinement.
 */
package com.sellero.manager.data.models

import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.realm.RealmResults

internal class VisibleLandmarksSubjectConsumer(private val subject: BehaviorSubject<List<Landmark>>) : Consumer<RealmResults<Landmark>> {
    override fun accept(landmarks: RealmResults<Landmark>) {
        this.subject.onNext(landmarks)
    }
}
