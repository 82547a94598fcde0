/*
 * Shows a vehicle's safety score card: a Conductor controller reads a label and vehicle id from
 * its argument bundle into an injected presenter, then binds ScoreCard results from
 * displayScoreCard into summary text, an arc chart, a daily-score line chart and a violations
 * list. The selected tab decides which period (week, month or all) the presenter loads. Tapping a
 * chart point records its date and highlight, so the day button can open HistoryController for
 * that date and the selection survives saved view state. The presenter is bound in onAttach and
 * released in onDetach.
 */
package com.sellero.manager.scorecard

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.tabs.TabLayout
import com.sellero.manager.BaseController
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.charts.ArcChart
import com.sellero.manager.charts.ScoreLineChart
import com.sellero.manager.data.models.ScoreCard
import com.sellero.manager.main.home.map.history.HistoryController
import com.sellero.manager.show
import timber.log.Timber
import javax.inject.Inject

@Layout(R.layout.safety_score_card)
class ScoreCardController(args: Bundle? = null) : BaseController(args), ScoreCardView {

    /**
     * Injection has to come before the bundle values are copied, because presenter is lateinit and
     * reading it earlier would throw.
     */
    init {
        Manager.component.inject(this)

        args?.run {
            presenter.label = getString(KEY_LABEL)
            presenter.vehicleId = getString(KEY_VEHICLE_ID)
        }
    }

    /**
     * Packs the values into the argument bundle, so a controller rebuilt from args gets the same
     * label and vehicle id.
     */
    constructor(label: String, vehicleId: String) : this(
        Bundle().apply {
            putString(KEY_LABEL, label)
            putString(KEY_VEHICLE_ID, vehicleId)
        }
    )

    @Inject
    internal lateinit var presenter: ScoreCardPresenter

    /**
     * Date of the tapped daily score; empty means no point is selected, which hides the day button
     * and shows the tap prompt instead.
     */
    var selectedScoreDate: String = ""
    /**
     * Marker Y read back from saved state, used as a fallback when a highlight reports no pixel
     * position.
     */
    private var savedMarkerPos: Float = 0f
    /**
     * Tab index: 0 loads WEEK, 1 MONTH, 2 ALL.
     */
    private var selectedScoreTab: Int = 0

    /**
     * Last highlight and marker position, kept so onSaveViewState can write them.
     */
    private var selectedMarkerPos: Float = 0f
    private var selectedHighlightValues: Highlight? = null
    private var selectedHighlightXvalue: Float = 0f
    private var selectedHighlightDataSetIndex: Int = 0

    /**
     * Does nothing when the view is not created.
     */
    override fun initialize(vehicleId: String) {
        view?.run { findViewById<Toolbar>(R.id.safetyScorecardToolbar).subtitle = vehicleId }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The view is taken before the tab is selected below, because selecting a tab calls
        // loadScoreCard at once.
        presenter.takeView(this)

        setSupportActionBar(view.findViewById(R.id.safetyScorecardToolbar))
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)

        view.findViewById<Toolbar>(R.id.safetyScorecardToolbar).setNavigationOnClickListener {
            router.popCurrentController()
        }

        view.findViewById<RecyclerView>(R.id.safetyScoreCardViolationsRecyclerView).adapter = ScoreCardViolationsAdapter()

        // onAttach can run more than once on the same view; without clearing, each attach would
        // add another listener and trigger duplicate loads.
        view.findViewById<TabLayout>(R.id.safetyScoreCardTableLayout).clearOnTabSelectedListeners()
        view.findViewById<TabLayout>(R.id.safetyScoreCardTableLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The comparison uses the old selectedScoreTab, so only a switch to a different
                // period drops the date and highlight, whose indexes belong to the previous
                // period's daily scores.
                if (tab.position != selectedScoreTab) {
                    selectedScoreDate = ""
                    view.findViewById<ScoreLineChart>(R.id.safetyScoreCardLineChart).highlightValues(null)
                }
                when (tab.position) {
                    0 -> {
                        presenter.loadScoreCard(ScoreCard.ScoreType.WEEK)
                        selectedScoreTab = 0
                    }
                    1 -> {
                        presenter.loadScoreCard(ScoreCard.ScoreType.MONTH)
                        selectedScoreTab = 1
                    }
                    2 -> {
                        presenter.loadScoreCard(ScoreCard.ScoreType.ALL)
                        selectedScoreTab = 2
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Reselecting the current tab reloads the same period and keeps the selection.
            override fun onTabReselected(tab: TabLayout.Tab) {
                onTabSelected(tab)
            }

        })
        // Selects the remembered tab, which triggers the load; if that tab is already selected,
        // TabLayout reports a reselect, which also reloads.
        view.findViewById<TabLayout>(R.id.safetyScoreCardTableLayout).getTabAt(selectedScoreTab)?.select()
        view.findViewById<Button>(R.id.safetyScoreCardViewDayButton).setOnClickListener {
            // The button is only visible once a date is set, so it normally passes a non-empty
            // date.
            router.pushController(RouterTransaction.with(HistoryController(presenter.vehicleId, selectedScoreDate)))
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        presenter.dropView(this)
    }

    /**
     * The highlight keys are written only when a point was tapped; otherwise they read back as 0
     * on restore.
     */
    override fun onSaveViewState(view: View, outState: Bundle) {
        outState.putString(CHART_LABEL, selectedScoreDate)
        outState.putInt(TAB_NUMBER, selectedScoreTab)
        outState.putFloat(MARKER_POSITION, selectedMarkerPos)
        selectedHighlightValues?.run {
            outState.putFloat(HIGHLIGHT_X_VALUE, this.x)
            outState.putInt(HIGHLIGHT_DATA_SET, this.dataSetIndex)
        }
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        selectedScoreDate = savedViewState.getString(CHART_LABEL)
        selectedScoreTab = savedViewState.getInt(TAB_NUMBER)
        // Goes into savedMarkerPos rather than selectedMarkerPos, so it is only used when a
        // highlight has no pixel position.
        savedMarkerPos = savedViewState.getFloat(MARKER_POSITION)
        selectedHighlightXvalue = savedViewState.getFloat(HIGHLIGHT_X_VALUE)
        selectedHighlightDataSetIndex = savedViewState.getInt(HIGHLIGHT_DATA_SET)
    }

    override fun displayScoreCard(scoreCard: ScoreCard) {
        setupLineChart(scoreCard)
        view?.run {
            // Low and high come only from days that have a rating, sorted ascending; for rated
            // scores 72, 88 and 65 the low is 65 and the high 88, and "--" is shown when none are
            // rated.
            val scores = scoreCard.dailyScores.filter { dailyScore ->
                dailyScore.rating != null
            }.map { dailyScore ->
                dailyScore.score
            }.sorted()

            findViewById<TextView>(R.id.safetyScoreCardLowScore).text = scores.firstOrNull()?.toString() ?: "--"
            findViewById<TextView>(R.id.safetyScoreCardHighScore).text = scores.lastOrNull()?.toString() ?: "--"
            findViewById<TextView>(R.id.safetyScoreCardMilesDriven).text = scoreCard.milesDriven.toString()
            findViewById<TextView>(R.id.safetyScoreCardArcChartScore).text = context.getString(R.string.vehicle_safety_score_card_score, scoreCard.type.type.toString())
            findViewById<ArcChart>(R.id.safetyScoreCardArcChart).setValue(scoreCard.score, scoreCard.rating)
            // Splits the runtime, for example 135 minutes gives hours 2 and minutes 15.
            val hours = scoreCard.runtimeInMinutes / 60
            val minutes = scoreCard.runtimeInMinutes - (hours * 60)
            findViewById<TextView>(R.id.safetyScoreCardTimeDriven).text = context.getString(R.string.vehicle_safety_score_card_time_driven, hours.toString(), minutes.toString())
            findViewById<TextView>(R.id.safetyScoreCardCertified).visibility = if (scoreCard.certified) View.VISIBLE else View.GONE

            // The label names the days the period covers, 7 for a week and 30 for a month.
            val violationsLabel = when (scoreCard.type) {
                ScoreCard.ScoreType.WEEK -> context.getString(R.string.vehicle_safety_score_card_violations, "7")
                ScoreCard.ScoreType.MONTH -> context.getString(R.string.vehicle_safety_score_card_violations, "30")
                ScoreCard.ScoreType.ALL -> context.getString(R.string.vehicle_safety_score_card_violations_all_days)
            }
            findViewById<TextView>(R.id.safetyScoreCardViolationsLabel).text = violationsLabel

            (findViewById<RecyclerView>(R.id.safetyScoreCardViolationsRecyclerView).adapter as ScoreCardViolationsAdapter).setData(scoreCard.events)

            // The marker is hidden on every redisplay; onValueSelected shows it again.
            findViewById<TextView>(R.id.safetyScoreCardMarkerTextView).visibility = View.INVISIBLE
            // With no daily scores the chart is hidden rather than drawn empty.
            if (scoreCard.dailyScores.isNotEmpty()) {
                findViewById<ScoreLineChart>(R.id.safetyScoreCardLineChart).setScore(scoreCard.dailyScores.map { it.score })
                findViewById<ScoreLineChart>(R.id.safetyScoreCardLineChart).show()
            } else {
                findViewById<ScoreLineChart>(R.id.safetyScoreCardLineChart).visibility = View.INVISIBLE
            }
            // A kept date means a point was selected before, so the saved highlight is drawn again
            // on the new data.
            if (selectedScoreDate.isNotEmpty()) {
                findViewById<TextView>(R.id.safetyScoreCardDateTextView).text = selectedScoreDate
                findViewById<Button>(R.id.safetyScoreCardViewDayButton).show()
                findViewById<ScoreLineChart>(R.id.safetyScoreCardLineChart).highlightValue(selectedHighlightXvalue, selectedHighlightDataSetIndex)
            } else {
                // The prompt is shown only when there are points to tap.
                if (scoreCard.dailyScores.isNotEmpty()) {
                    findViewById<TextView>(R.id.safetyScoreCardDateTextView).setTextColor(ContextCompat.getColor(context, R.color.Neutral))
                    findViewById<TextView>(R.id.safetyScoreCardDateTextView).text = context.getString(R.string.vehicle_safety_score_card_tap_prompt)
                }

                // The day button stays hidden until a point is tapped.
                findViewById<Button>(R.id.safetyScoreCardViewDayButton).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.safetyScoreCardMarkerTextView).visibility = View.INVISIBLE
            }
        } ?: Timber.w("No view available when displaying scorecard")
    }

    /**
     * The listener is set again on every display because it captures this card, so date lookups
     * use the current daily scores.
     */
    private fun setupLineChart(card: ScoreCard) {
        view?.run {
            findViewById<ScoreLineChart>(R.id.safetyScoreCardLineChart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                }

                override fun onValueSelected(e: Entry?, h: Highlight?) {

                    findViewById<TextView>(R.id.safetyScoreCardDateTextView).setTextColor(ContextCompat.getColor(context, R.color.DarkGray))
                    findViewById<TextView>(R.id.safetyScoreCardMarkerTextView).show()
                    findViewById<TextView>(R.id.safetyScoreCardDateTextView).show()
                    // Prints "null" when no entry is given.
                    findViewById<TextView>(R.id.safetyScoreCardMarkerTextView).text = (e?.y?.toInt()).toString()

                    findViewById<Button>(R.id.safetyScoreCardViewDayButton).show()

                    e?.run {
                        // The entry's x is used as a position in card.dailyScores, so entries must
                        // be plotted in list order from 0.
                        val index: Int = this.x.toInt()
                        selectedScoreDate = card.dailyScores[index].date
                        findViewById<TextView>(R.id.safetyScoreCardDateTextView).text = selectedScoreDate
                    }

                    h?.run {
                        // A highlight without a pixel position falls back to the restored marker
                        // Y.
                        if (h.yPx <= 0.0) {
                            selectedMarkerPos = savedMarkerPos
                        } else {
                            // Centers the marker on the point: chart y 400, yPx 120 and marker
                            // height 40 give 400 + 120 − 20 = 500.
                            selectedMarkerPos = (findViewById<ScoreLineChart>(R.id.safetyScoreCardLineChart).y + h.yPx) - (findViewById<TextView>(R.id.safetyScoreCardMarkerTextView).height / 2)
                        }
                        findViewById<TextView>(R.id.safetyScoreCardMarkerTextView).y = selectedMarkerPos
                        // Kept so onSaveViewState and a later displayScoreCard can restore this
                        // point.
                        selectedHighlightValues = h
                        selectedHighlightXvalue = h.x
                        selectedHighlightDataSetIndex = h.dataSetIndex
                    }
                }
            })
        }
    }

    /**
     * Keys for the argument bundle and the saved view state.
     */
    companion object {
        private const val KEY_LABEL = "safety_label_key"
        private const val KEY_VEHICLE_ID = "safety_vehicle_id_key"

        private const val CHART_LABEL = "CHART_DATE"
        private const val TAB_NUMBER = "TAB_NUMBER"
        private const val MARKER_POSITION = "MARKER_POSITION"
        private const val HIGHLIGHT_X_VALUE = "HIGHLIGHT_X_VALUE"
        private const val HIGHLIGHT_DATA_SET = "HIGHLIGHT_INDEX"
    }
}
