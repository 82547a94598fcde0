package com.sellero.manager.data.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass
import java.util.Date

/**
 * Marks a day, stored as its start, whose trips are not all stored yet.
 */
@RealmClass
open class RealmIncompleteDayRecord(
    var date: Date = Date()
) : RealmModel
