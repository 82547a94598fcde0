/*
 * Pushes each emitted RealmResults of vehicles into a BehaviorSubject, which replays the latest
 * list to new subscribers. The live results object is handed on directly, so consumers remain
 * bound by Realm's thread confinement.
 */
package com.sellero.manager.data.models

import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.realm.RealmResults

internal class StarredVehiclesSubjectConsumer(private val subject: BehaviorSubject<List<RealmVehicle>>) : Consumer<RealmResults<RealmVehicle>> {
    override fun accept(vehicles: RealmResults<RealmVehicle>) {
        this.subject.onNext(vehicles)
    }
}
