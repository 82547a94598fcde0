/*
 * Scroll listener that, whenever a RecyclerView comes to rest, reports the first completely
 * visible item position to onStopScrolling.
 */
package com.sellero.manager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class OnIdleScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Other layout managers get no callback; the position is RecyclerView.NO_POSITION (-1)
        // when no item is fully visible.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                onStopScrolling(layoutManager.findFirstCompletelyVisibleItemPosition())
            }
        }
    }

    abstract fun onStopScrolling(position: Int)

}
