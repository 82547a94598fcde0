package com.sellero.manager.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private var emptyView: View? = null

    /**
    Intercept the data changed events from the adapter, update the visibility of the empty view accordingly
     */
    private val dataObserver: AdapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateEmptyView()
        }
    }

    /**
     * Set the view that will be displayed when there is no data from the adapter
     * @param emptyView View to show when the adapter has no data
     */
    fun setEmptyView(emptyView: View) {
        // Visibility is not updated here; it waits for the next setAdapter or onChanged.
        this.emptyView = emptyView
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        val oldAdapter: Adapter<*>? = getAdapter()

        // Unregisters the observer so the old adapter can no longer toggle visibility.
        oldAdapter?.unregisterAdapterDataObserver(dataObserver)

        adapter?.also {
            it.registerAdapterDataObserver(dataObserver)
        }

        super.setAdapter(adapter)

        // Runs after super so that adapter already refers to the new one.
        updateEmptyView()
    }

    /**
     * if we have an empty view, we are going to switch between the empty view and the recyclerView
     * depending on the number of items in the adapter.
     */
    internal fun updateEmptyView() {
        emptyView?.also {
            // A null adapter counts as non-empty, so the list stays visible.
            val emptyView: Boolean = adapter?.itemCount == 0
            it.visibility = if (emptyView) VISIBLE else GONE
            visibility = if (emptyView) GONE else VISIBLE
        }
    }
}
