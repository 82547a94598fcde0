/*
 * Shows a vehicle's trip history one day at a time, paged by back and forward buttons, horizontal
 * swipes on the list, or a calendar pick. User actions go to HistoryPresenter, which calls back
 * through HistoryView to set the title, date, button state and the day's trips. A page change
 * first animates the list out, shows a shimmer placeholder, stores a `resume` closure and asks the
 * presenter to load trips. updateView later hides the shimmer and runs that closure to slide the
 * list back in. The vehicle id travels in the Bundle and in saved state, while the trip date is
 * used only once.
 */
package com.sellero.manager.main.home.map.history

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.bluelinelabs.conductor.RouterTransaction
import com.sellero.manager.BaseController
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.RecyclerViewHorzSwipeListener
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.formatDecimal
import com.sellero.manager.getMileUnit
import com.sellero.manager.getTimeUnit
import com.sellero.manager.hide
import com.sellero.manager.isToday
import com.sellero.manager.jodaWeekDayMonthYear
import com.sellero.manager.main.home.map.history.DisplayTrip.MovementTrip
import com.sellero.manager.main.home.map.history.trip.TripController
import com.sellero.manager.show
import kotlinx.android.synthetic.main.controller_history.view.*
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import timber.log.Timber
import java.util.Date
import javax.inject.Inject

@Layout(R.layout.controller_history)
class HistoryController(bundle: Bundle? = null) : BaseController(bundle), HistoryView {
    @Inject
    internal lateinit var presenter: HistoryPresenter
    @Inject
    internal lateinit var preferences: PreferencesWrapper

    /**
     * Entry animation set at the end of a page-out animation and run by resumeTransition once new
     * trips arrive. It is reset to a no-op after running, so a later refresh or calendar load does
     * not replay it.
     */
    private var resume: () -> Unit = {}
    /**
     * False while a day change is in flight and true once updateView has shown the new items, so
     * tapping a trip mid-page does not open TripController.
     */
    private var enableTouchListener: Boolean = false

    /**
     * Injection must happen before the presenter is touched below. Without a bundle, vehicleId is
     * left for onRestoreInstanceState to set, and a bundle lacking a vehicle id throws.
     */
    init {
        Manager.component.inject(this)
        bundle?.let {
            val vehicleId = it.getString(VEHICLE_ID_KEY)
                ?: throw Exception("No vehicle id provided when starting ${it.javaClass.simpleName}")
            presenter.vehicleId = vehicleId
            val tripDate = it.getString(TRIP_DATE_KEY)
            presenter.tripDate = tripDate
        }
    }

    /**
     * An empty tripDate, the default, means onViewBound will not load trips itself.
     */
    constructor(vehicleId: String, tripDate: String = "") : this(
        Bundle().apply {
            putString(VEHICLE_ID_KEY, vehicleId)
            putString(TRIP_DATE_KEY, tripDate)
        }
    )

    /**
     * Only the vehicle id is restored, the one value onSaveInstanceState writes, and state without
     * it throws.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.getString(VEHICLE_ID_KEY)?.let { id ->
            presenter.vehicleId = id
        } ?: throw Exception("No vehicle id found when restoring state in ${this::class.java.simpleName}")
    }

    override fun onViewBound(view: View) {

        setSupportActionBar(view.historyToolbar)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        view.historyToolbar.setNavigationOnClickListener {
            router.popCurrentController()
        }

        view.historyPagerBackButton.setOnClickListener {
            previousTripClicked()
        }

        view.historyPagerForwardButton.setOnClickListener {
            nextTripClicked()
        }

        // recyclerOnTouchListener is a property declared further down. It is already initialized
        // here because onViewBound runs after construction.
        view.historyRecyclerView.addOnItemTouchListener(recyclerOnTouchListener)

        // Only the first id of the clicked item's list is passed on, together with the presenter's
        // current day. The pager page is saved to preferences even when the tap is ignored during
        // paging.
        view.historyRecyclerView.adapter = TripListAdapter(moveTripClickListener = { trips ->
            if (enableTouchListener) {
                router.pushController(
                    RouterTransaction.with(
                        TripController(
                            tripId = trips[0], currentDay = presenter.currentDay
                        )
                    )
                )
            }
            preferences.savePagerDotViewPage(view.historyPagingDotsView.currentPage)
        })

        // Trips are loaded here only when a trip date was given; it is shown once, so coming back
        // from a trip keeps the day paged to.
        if (presenter.tripDate.isNotEmpty()) {
            presenter.displayDay()
            presenter.loadTrips()
            presenter.tripDate = ""
        }

        // These stay hidden until updateView fills in the day's trips.
        view.historyCalendarView.hide()
        view.historyDaySummaryTextView.hide()
        view.historyRefreshButton.hide()

        //Only the last 5 months of history can be picked and no future date
        view.historyCalendarView.maxDate = DateTime.now().millis
        view.historyCalendarView.minDate = DateTime.now().minusMonths(5).millis

        // The dot count and page come from the presenter, so the dots stay in step with the day it
        // tracks.
        view.historyPagingDotsView.totalNumPages = presenter.getTotalDays()
        // Dates are compared at midnight, so the page is moved only when the current day is not
        // today.
        if (presenter.currentDay.withTime(0,0,0,0) != DateTime.now().withTime(0,0,0,0)) {
            view.historyPagingDotsView.pageNumber = presenter.getPageNumber(presenter.currentDay)
        }

        //Calendar bar
        view.historyCalendarMaskView.setOnClickListener {
            view.historyCalendarView.hide()
            it.hide()
        }

        // When the calendar opens it jumps to the presenter's current day, so the pick starts from
        // the day being shown.
        view.historyCalendarImageButton.setOnClickListener {
            val isCalendarShown = view.historyCalendarView.isShown
            if (!isCalendarShown) {
                view.historyCalendarView.date = presenter.currentDay.millis
                view.historyCalendarView.show()
                view.historyCalendarMaskView.show()
            } else {
                view.historyCalendarView.hide()
            }
        }

        view.historyToolbar.setOnClickListener {
            view.historyCalendarView.hide()
        }

        // Runs the same hide-and-shimmer sequence as a refresh before loading. The dot page is
        // computed from the picked day before the presenter is told about it.
        view.historyCalendarView.setOnDateChangeListener { _, year, month, day ->

            view.historyDaySummaryTextView.hide()
            view.historyRefreshButton.hide()
            view.historyCalendarMaskView.hide()
            view.historyCalendarView.hide()

            view.historyRecyclerView.hide()
            view.historyRecyclerLinearLayout.hide()
            view.historyShimmerLayout.show()
            // CalendarView months are zero-based, so month 0 becomes January, and the time is set
            // to midnight.
            val selectedDay = DateTime(year, month + 1, day, 0, 0, 0, 0)

            view.historyPagingDotsView.pageNumber = presenter.getPageNumber(selectedDay)
            presenter.getSelectedDay(selectedDay)

            presenter.loadTrips()
        }

        // Reloads the current day. The button is shown only when that day is today, as checked in
        // updateView.
        view.historyRefreshButton.setOnClickListener {
            view.historyDaySummaryTextView.hide()
            view.historyRefreshButton.hide()
            view.historyCalendarMaskView.hide()
            view.historyCalendarView.hide()

            view.historyRecyclerView.hide()
            view.historyRecyclerLinearLayout.hide()
            view.historyShimmerLayout.show()

            presenter.loadTrips()
        }
    }

    /**
     * Hides the shimmer inside a 100 ms auto transition, then runs and clears the pending entry
     * animation. A root view that is not a ViewGroup throws.
     */
    private fun resumeTransition() {
        view?.let {
            val set = AutoTransition()
            set.duration = 100
            if (it !is ViewGroup) throw Exception("View was not a view group when trying to transition")
            TransitionManager.beginDelayedTransition(it, set)
            it.historyShimmerLayout.hide()
            TransitionManager.endTransitions(it)
        }
        resume()
        resume = {}
    }

    /**
     * Steps are ordered so that taps are disabled, the dots advance and the presenter moves to the
     * next day before the list slides out left. After the slide ends, the list is hidden, the
     * shimmer shown, a slide-in from the right stored in `resume`, and trips loaded. updateView
     * then finishes the cycle.
     */
    private fun nextTripClicked() {
        enableTouchListener = false
        view?.let { view ->
            view.historyPagingDotsView.incrementPage()
            presenter.getNextDay()
            view.historyRecyclerView.runLayoutAnimation(
                R.anim.to_left_animation,
                postAnimation = { list ->
                    list.hide()
                    val set = AutoTransition()
                    set.duration = 100
                    if (view !is ViewGroup) throw Exception("View was not a view group when trying to transition")
                    TransitionManager.beginDelayedTransition(view, set)
                    view.historyDaySummaryTextView.hide()
                    view.historyRefreshButton.hide()
                    view.historyShimmerLayout.show()
                    TransitionManager.endTransitions(view)
                    resume = {
                        list.show()
                        list.runLayoutAnimation(R.anim.from_right_animation)
                    }
                    presenter.loadTrips()
                })


        }
    }

    /**
     * Mirror of nextTripClicked: the dots step back and the list leaves to the right and returns
     * from the left.
     */
    private fun previousTripClicked() {
        enableTouchListener = false
        view?.let { view ->
            view.historyPagingDotsView.decrementPage()
            presenter.getPreviousDay()
            view.historyRecyclerView.runLayoutAnimation(
                R.anim.to_right_animation,
                postAnimation = { list ->
                    list.hide()
                    val set = AutoTransition()
                    set.duration = 100
                    if (view !is ViewGroup) throw Exception("View was not a view group when trying to transition")
                    TransitionManager.beginDelayedTransition(view, set)
                    view.historyDaySummaryTextView.hide()
                    view.historyRefreshButton.hide()
                    view.historyShimmerLayout.show()
                    TransitionManager.endTransitions(view)
                    resume = {
                        list.show()
                        list.runLayoutAnimation(R.anim.from_left_animation)
                    }
                    presenter.loadTrips()
                })
        }
    }


    /**
     * Loads the animation with the controller view's context and hands the receiver list to
     * postAnimation when it ends. The default no-op suits the entry animation stored in `resume`.
     */
    private fun RecyclerView.runLayoutAnimation(
        @AnimRes id: Int, postAnimation: (RecyclerView) -> Unit = {}
    ) {
        val animation = AnimationUtils.loadAnimation(view?.context, id)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(p0: Animation?) {
                postAnimation(this@runLayoutAnimation)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
        startAnimation(animation)
    }


    /**
     * The presenter holds this view only while attached, so callbacks made while detached find no
     * view and just log a warning.
     */
    override fun onAttach(view: View) {
        presenter.takeView(this)
    }

    override fun onDetach(view: View) {
        presenter.dropView(this)
    }

    override fun setTitle(title: String) {
        view?.historyToolbarTitle?.text = title
    }

    /**
     * Comparing local dates means any instant during today shows the today title, while other days
     * get the formatted weekday and date.
     */
    override fun setDateView(date: Date) {
        view?.let {
            if (DateTime(date).toLocalDate() == DateTime.now().toLocalDate()) {
                it.historyPagerTitleTextView.text = getString(R.string.trip_today_title)
            } else
                it.historyPagerTitleTextView.text = DateTime(date).jodaWeekDayMonthYear()
        } ?: Timber.w("View was null during setDateView in ${this::class.java.simpleName}")
    }

    /**
     * Items are replaced, the list scrolls to the top and taps are re-enabled before
     * resumeTransition runs the pending slide-in. Only MovementTrip entries count in the summary,
     * while other DisplayTrip kinds are listed but not counted. For example, two movement trips of
     * 30 and 45 minutes covering 3.5 and 4.0 miles give a count of 2, "7.5" miles and 75 minutes.
     */
    override fun updateView(trips: List<DisplayTrip>) {

        view?.let { view ->
            view.historyRecyclerLinearLayout.show()
            view.historyShimmerLayout.hide()
            view.historyRecyclerView.show()
            (view.historyRecyclerView.adapter as TripListAdapter).updateItems(trips)
            val movementTrips = trips.filterIsInstance<MovementTrip>()
            view.historyRecyclerView.smoothScrollToPosition(0)

            enableTouchListener = true

            resumeTransition()

            val set = AutoTransition()
            set.duration = 100
            if (view !is ViewGroup) throw Exception("View was not a view group when trying to transition")
            TransitionManager.beginDelayedTransition(view, set)
            view.historyDaySummaryTextView.show()
            // The refresh button appears only for today.
            if (DateTime(presenter.currentDay).isToday()) {
                view.historyRefreshButton.show()
            }
            if (movementTrips.isNotEmpty()) {
                // The pager toolbar is shown here when movement trips exist but is not hidden in
                // the blank case.
                view.historyPagerToolbar.show()
                view.historyDaySummaryTextView.text = getString(
                    R.string.history_day_summary, movementTrips.size,
                    movementTrips.summarizeDistanceFrom(view), movementTrips.summarizeDurationFrom(view)
                )
            } else {
                view.historyDaySummaryTextView.text = getString(
                    R.string.history_day_summary_blank
                )
            }

            TransitionManager.endTransitions(view)
        } ?: Timber.w("View was null during setDateView in ${this::class.java.simpleName}")
    }

    /**
     * A left swipe means the next day, so this flag gates both the left swipe and the forward
     * button.
     */
    override fun enableNextButton(enabled: Boolean) {
        recyclerOnTouchListener.enableLeftSwipe = enabled
        view?.let {
            if (enabled)
                it.historyPagerForwardButton.show()
            else
                it.historyPagerForwardButton.hide()
        } ?: Timber.w("View was null during setDateView in ${this::class.java.simpleName}")
    }

    /**
     * A right swipe means the previous day, gated together with the back button.
     */
    override fun enablePrevButton(enabled: Boolean) {
        recyclerOnTouchListener.enableRightSwipe = enabled
        view?.let {
            if (enabled)
                it.historyPagerBackButton.show()
            else
                it.historyPagerBackButton.hide()
        } ?: Timber.w("View was null during setDateView in ${this::class.java.simpleName}")
    }

    /**
     * Only the vehicle id is saved, so the selected day is not kept across process death.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(VEHICLE_ID_KEY, presenter.vehicleId)
    }

    /**
     * Each trip contributes whole minutes, truncated by the minutes-only Period, before summing. A
     * trip from 10:00:00 to 10:59:59 adds 59.
     */
    private fun Iterable<MovementTrip>.summarizeDurationFrom(view: View): String {
        var duration = 0
        forEach {
            duration += Period(it.startDate.time, it.endDate.time, PeriodType.minutes()).minutes
        }
        return view.context.getTimeUnit(m = duration)
    }

    /**
     * Float miles are summed first, then formatted with one optional decimal, so 7.0 shows as "7",
     * before the unit is added.
     */
    private fun Iterable<MovementTrip>.summarizeDistanceFrom(view: View): String {
        var distance = 0F
        forEach {
            distance += it.distanceInMiles
        }
        return view.context.getMileUnit(distance.formatDecimal("#.#"))
    }


    /**
     * Left swipes map to the next day and right swipes to the previous day. The enable flags are
     * set by enableNextButton and enablePrevButton.
     */
    private val recyclerOnTouchListener = RecyclerViewHorzSwipeListener(
        object : RecyclerViewHorzSwipeListener.OnTouchActionListener {
            override fun onLeftSwipe(view: View, position: Int) {
                nextTripClicked()
            }

            override fun onRightSwipe(view: View, position: Int) {
                previousTripClicked()
            }
        }
    )

    /**
     * The constructor, init, onSaveInstanceState and onRestoreInstanceState all share these keys.
     */
    companion object {
        private const val VEHICLE_ID_KEY = "VEHICLE_ID"
        private const val TRIP_DATE_KEY = "TRIP_DATE"
    }
}
