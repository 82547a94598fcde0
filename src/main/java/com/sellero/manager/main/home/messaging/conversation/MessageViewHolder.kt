/*
 * Binds one Message to a row: date, time, sender and text, plus a progress bar that stays visible
 * until syncedWithServer is set, which the presenter does after a send succeeds. Divider
 * visibility is set separately so the caller decides per row.
 */
package com.sellero.manager.main.home.messaging.conversation

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellero.manager.R
import com.sellero.manager.data.models.Message

class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(message: Message) {
        itemView.findViewById<TextView>(R.id.date).text = message.formattedDate
        itemView.findViewById<TextView>(R.id.time).text = message.formattedTime
        itemView.findViewById<TextView>(R.id.sender).text = message.name
        itemView.findViewById<TextView>(R.id.text).text = message.text
        itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = if (message.syncedWithServer) View.GONE else View.VISIBLE
    }

    fun setDividerVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        itemView.findViewById<LinearLayout>(R.id.divider).visibility = if (visible) View.VISIBLE else View.GONE
    }

}
