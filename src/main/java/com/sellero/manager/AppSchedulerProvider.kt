/*
 * Backs SchedulerProvider with the Android main-thread scheduler and RxJava's shared IO pool,
 * asserting each is non-null.
 */
package com.sellero.manager

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Provides the IO and UI Schedulers
 */
class AppSchedulerProvider : SchedulerProvider {

    override fun ui() = AndroidSchedulers.mainThread()!!

    override fun io() = Schedulers.io()!!

}
