/*
 * Operations a conversation screen implements: resetting, and showing either a conversation or a
 * broadcast with a given message adapter.
 */
package com.sellero.manager.main.home.messaging.conversation;

import com.sellero.manager.data.models.Conversation;

public interface ConversationView {

  void reset();

  void showConversation(MessageRecyclerAdapter adapter, Conversation conversation);

  void showBroadcast(MessageRecyclerAdapter adapter, Conversation conversation);
}
