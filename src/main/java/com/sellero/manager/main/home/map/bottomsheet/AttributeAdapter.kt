/*
 * Binds a list of key-value attributes to two-text-view rows in a RecyclerView; setAttributes
 * replaces the whole list, then sends range notifications matching the size change, so tail rows
 * animate in or out and the shared rows rebind.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellero.manager.R
import com.sellero.manager.data.models.Attribute
import com.sellero.manager.inflate

/**
 * Inflates a list of collected [Attribute]s and displays them in a persistent list.
 */
class AttributeAdapter : RecyclerView.Adapter<AttributeAdapter.ViewHolder>()
{
    /**
     * setAttributes copies the caller's items in, so later changes to the caller's list don't
     * reach the adapter.
     */
    private val attributes: MutableList<Attribute> = mutableListOf()

    override fun getItemCount(): Int = attributes.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder
    {
        return ViewHolder(parent.inflate(R.layout.attribute_list_item))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    )
    {
        holder.bind(attributes[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        fun bind(attribute: Attribute)
        {
            itemView.apply {
                findViewById<TextView>(R.id.attributeLabelTextView).text = attribute.key
                findViewById<TextView>(R.id.attributeAttributeTextView).text = attribute.value
            }
        }
    }

    fun setAttributes(attributes: List<Attribute>)
    {
        // Read before clearing, since itemCount follows the list.
        val oldDataSize = itemCount
        val newDataSize = attributes.size

        this.attributes.clear()
        this.attributes.addAll(attributes)

        when
        {
            (newDataSize > oldDataSize) ->
            {
                // Example: 3 rows to 5 inserts positions 3 and 4 and marks rows 0 to 2 changed.
                notifyItemRangeInserted(oldDataSize, newDataSize - oldDataSize)
                notifyItemRangeChanged(0, oldDataSize)
            }
            (newDataSize < oldDataSize) ->
            {
                // Example: 5 rows to 2 removes positions 2 to 4 and marks rows 0 and 1 changed;
                // equal sizes only mark every row changed.
                notifyItemRangeRemoved(newDataSize, oldDataSize - newDataSize)
                notifyItemRangeChanged(0, newDataSize)
            }
            else -> notifyItemRangeChanged(0, newDataSize)
        }
    }
}
