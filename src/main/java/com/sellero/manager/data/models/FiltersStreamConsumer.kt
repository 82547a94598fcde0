/*
 * Forwards each emitted set of ActiveFilter query results to a BehaviorSubject, which holds the
 * latest list and replays it to new subscribers.
 */
package com.sellero.manager.data.models

import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.realm.RealmResults

class FiltersStreamConsumer<T>(
    private val subject: BehaviorSubject<List<ActiveFilter>>
) : Consumer<RealmResults<ActiveFilter>> {

    override fun accept(results: RealmResults<ActiveFilter>) = subject.onNext(results)

}
