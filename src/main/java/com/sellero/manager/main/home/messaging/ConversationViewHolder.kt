/*
 * Fills one conversation row of a RecyclerView from a Conversation: the recipients text, the
 * latest message, a recipient count badge and a relative timestamp. Each bind call looks up the
 * row's views again and overwrites every one of them. A recycled row therefore keeps nothing from
 * the conversation it showed before.
 */
package com.sellero.manager.main.home.messaging

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.sellero.manager.R
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.getRelativeTimeSince

class ConversationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(conversation: Conversation) {

        // setup recipient text view
        val recipientTextView = itemView.findViewById<TextView>(R.id.conversationRecipientsListItemTV)
        val recipientsList = conversation.recipientText
        recipientTextView.text = recipientsList

        // setup latest message text view
        val latestMessageTextView = itemView.findViewById<TextView>(R.id.conversationLatestMessageListItemTV)
        latestMessageTextView.text = conversation.latestMessageText

        // setup num of recipients
        val numRecipients = conversation.recipientsCount
        val numRecipientsTextView = itemView.findViewById<AppCompatTextView>(R.id.conversationNumRecipientsListItemTV)
        numRecipientsTextView.text = numRecipients.toString()
        // The badge appears only for group conversations. A count of 0 or 1 hides it with GONE so
        // it takes no space, and 2 or more shows it.
        itemView.findViewById<AppCompatTextView>(R.id.conversationNumRecipientsListItemTV).apply {
            visibility = if (numRecipients > 1) View.VISIBLE else View.GONE
        }

        // set relative date string
        val timeSince = itemView.findViewById<TextView>(R.id.conversationTimestampListItemTV)
        // The Context extension getRelativeTimeSince turns the conversation's latestDate into
        // display text.
        timeSince.text = itemView.context.getRelativeTimeSince(conversation.latestDate)

    }
}
