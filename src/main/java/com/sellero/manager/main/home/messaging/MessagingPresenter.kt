/*
 * Gives the messaging list its conversations and scroll position from storage, and saves the
 * scroll position back. While a view is bound, a timer reads the last message update time from
 * preferences every second and sends the view a status text describing how long ago that was. Back
 * presses become a MapEvent on the bus.
 */
package com.sellero.manager.main.home.messaging

import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.rxbus.MapEvent
import com.sellero.manager.rxbus.RxBus

import io.reactivex.Observable
import io.realm.OrderedRealmCollection

import java.util.Date
import java.util.concurrent.TimeUnit

import timber.log.Timber

class MessagingPresenter(private val bus: RxBus,
                         private val preferences: PreferencesWrapper,
                         private val daoProvider: DaoProvider,
                         private val schedulerProvider: SchedulerProvider) : Presenter<MessagingView>() {

    override fun onBind() {
        // Fires immediately and then every second. Each tick is mapped to the current time in
        // milliseconds and delivered on the UI scheduler. The disposable is handed to the base
        // class through its unary plus.
        val disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map { Date().time }
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    val last = preferences.getLastMessageUpdate(-1)
                    // A negative stored value, including the -1 default when nothing is saved,
                    // shows "Updating..." instead.
                    if (last >= 0) {

                        // Integer division truncates. For example, 1999 ms gives 1 and shows "Just
                        // now...", while 2500 ms gives 2 and shows "2 seconds ago...".
                        val seconds = (it - last) / 1000

                        if (seconds <= 1) {
                            view()?.setLastUpdate("Just now...")
                        } else {
                            view()?.setLastUpdate("$seconds seconds ago...")
                        }

                    } else {
                        view()?.setLastUpdate("Updating...")
                    }
                }, { Timber.e(it) })
        +disposable
    }

    fun getConversations(): OrderedRealmCollection<Conversation> {
        // The cast expects the DAO to return a Realm ordered collection. Any other type throws
        // ClassCastException here.
        return daoProvider.dao.getConversations() as OrderedRealmCollection<Conversation>
    }

    fun getScrollPosition(): Int {
        return preferences.getMessagingScrollPosition()
    }

    fun getConversation(phoneNumber: String) = daoProvider.dao.getConversation(phoneNumber)

    fun onStoppedScrolling(position: Int) = preferences.saveMessagingScrollPosition(position)

    fun onBackPressed() {
        bus.send(MapEvent())
    }
}
