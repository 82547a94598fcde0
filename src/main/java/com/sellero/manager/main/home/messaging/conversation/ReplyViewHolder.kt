/*
 * Binds a reply row with sender, a single combined date-time string and text; unlike
 * MessageViewHolder it shows no sync state or divider.
 */
package com.sellero.manager.main.home.messaging.conversation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellero.manager.R
import com.sellero.manager.data.models.Message

class ReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(message: Message) {
        itemView.findViewById<TextView>(R.id.sender).text = message.name
        itemView.findViewById<TextView>(R.id.time).text = message.formattedDatetime
        itemView.findViewById<TextView>(R.id.text).text = message.text
    }
}
