/*
 * Holds two bottom-sheet states and drives them through shared flows: each SheetState keeps a
 * target value that callers set and a current value that is compared against it. hasBackStack and
 * fullSheetMinimized are derived from the two target flows, while showMasterSheetHalf moves the
 * full sheet to its expanded value before moving the half sheet. Callers only write targets, and
 * minimizeAndWait only reads currentState, so waiting ends once whatever writes currentState
 * catches up or the timeout elapses.
 */
package com.sellero.manager.ui.map

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MapSheetsViewModel(application: Application) : ViewModel() {
    val fullSheet = SheetState(initial = 5, halfExpandable = true)

    val halfSheet = SheetState(initial = 4, halfExpandable = false)

    val sheets = listOf(fullSheet, halfSheet)

    /**
     * True while either sheet's target differs from its own expandedValue; with targets 5 and 4 it
     * is false, and after showMasterSheetHalf sets the half sheet to 6 it becomes true; Eagerly
     * keeps the value current without collectors.
     */
    val hasBackStack = combine(
        fullSheet.targetState,
        halfSheet.targetState
    ) { vs, hs ->
        vs != fullSheet.expandedValue || hs != halfSheet.expandedValue
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val fullSheetMinimized: StateFlow<Boolean> =
        fullSheet.targetState.map { it == fullSheet.expandedValue }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)


    class SheetState(initial: Int, val halfExpandable: Boolean) {
        val currentState = MutableStateFlow(initial)
        val targetState = MutableStateFlow(initial)
        val dragThreshold = MutableStateFlow(0.3f)

        val pendingAnimation: MutableStateFlow<(() -> Unit)?> = MutableStateFlow(null)

        // Looks only at targetState, so a sheet whose target already equals expandedValue reports
        // no change even while currentState still differs.
        val hasPendingChange: Boolean
            get() = targetState.value != expandedValue

        val expandedValue: Int
            get() = if (halfExpandable) 5 else 4

        fun snapToTarget() {
            targetState.value = expandedValue
        }

        suspend fun minimizeAndWait(timeout: Long = 1000L) {
            val stateVal = if (halfExpandable) 5 else 4
            // Returns without waiting when only the current value lags, since the check uses the
            // target.
            if (!hasPendingChange) return
            snapToTarget()
            var waited = 0L

            val increment = 10L

            // poll until the sheet has settled or the timeout has run out
            while (currentState.value != stateVal && waited < timeout) {
                // With the default timeout of 1000 and a step of 10 this polls at most 100 times;
                // a timeout of 0 skips waiting entirely.
                waited += increment
                delay(increment)
            }
        }
    }

    fun showMasterSheetHalf() {
        viewModelScope.launch {
            // minimize the full sheet first, then show the half sheet half-expanded.
            fullSheet.minimizeAndWait();
            // Set only after the wait returns, whether the full sheet settled or the timeout
            // expired.
            halfSheet.targetState.value = 6
        }
    }

}
