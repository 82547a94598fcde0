/*
 * Adapter over a live Realm collection of messages that shows either replies or plain messages,
 * fixed for its lifetime by the broadcast flag. In plain mode it also toggles a date divider on
 * each row by comparing the formatted date of the row with that of the next one.
 */
package com.sellero.manager.main.home.messaging.conversation;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellero.manager.R;
import com.sellero.manager.data.models.Message;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class MessageRecyclerAdapter extends RealmRecyclerViewAdapter<Message, RecyclerView.ViewHolder> {

  /**
   * Selects the holder type for every row; onCreateViewHolder and onBindViewHolder rely on the
   * same value so their casts match.
   */
  private final boolean broadcast;

  public MessageRecyclerAdapter(OrderedRealmCollection<Message> data, boolean broadcast) {
    super(data, true);
    this.broadcast = broadcast;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is ignored; all rows use one layout chosen by the flag.
    if (broadcast) {
      return new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_list_item, parent, false));
    }
    return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Message message = getItem(position);
    if (broadcast) {
      ((ReplyViewHolder) holder).bind(message);
    }
    else {
      MessageViewHolder messageHolder = ((MessageViewHolder) holder);
      messageHolder.bind(message);

      // The next item is read only when one exists; on the last row it is null.
      Message nextItem = (getItemCount() - 1 > position) ? getItem(position + 1) : null;
      // The divider shows on the last item and wherever the next message has another date
      if (position != getItemCount() - 1 && (nextItem == null || nextItem.getFormattedDate().equals(message.getFormattedDate()))) {
        // Example: rows 0 and 1 share a date, so row 0 hides its divider; on row 1, if row 2 has
        // another date, the divider stays visible.
        messageHolder.setDividerVisible(false);
      }
      else {
        messageHolder.setDividerVisible(true);
      }
    }
  }

  public boolean hasBroadcast() {
    return broadcast;
  }
}
