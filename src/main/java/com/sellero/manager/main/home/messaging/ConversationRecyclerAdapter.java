/*
 * RecyclerView adapter that shows a live Realm collection of conversations and reports item taps
 * as a stream. Each bind attaches a click listener that pushes the bound Conversation into a
 * subject, and conversationObservable exposes that subject as a Flowable.
 */
package com.sellero.manager.main.home.messaging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellero.manager.R;
import com.sellero.manager.data.models.Conversation;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class ConversationRecyclerAdapter extends RealmRecyclerViewAdapter<Conversation, ConversationViewHolder> {

  /**
   * A PublishSubject sends only to current subscribers, so taps made before anyone subscribes are
   * lost.
   */
  private final PublishSubject<Conversation> subject = PublishSubject.create();

  public ConversationRecyclerAdapter(OrderedRealmCollection<Conversation> data) {
    // true turns on Realm auto-update, so changes to the collection refresh the list without
    // manual notify calls.
    super(data, true);
  }

  @Override
  public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, parent, false);
    return new ConversationViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ConversationViewHolder holder, int position) {
    final Conversation conversation = getItem(position);
    holder.bind(conversation);
    // The listener is replaced on every bind and captures the conversation at that position when
    // bound.
    holder.itemView.setOnClickListener(v -> subject.onNext(conversation));
  }

  public Flowable<Conversation> conversationObservable() {
    // LATEST keeps only the newest tap when the subscriber falls behind, dropping older ones.
    return subject.toFlowable(BackpressureStrategy.LATEST);
  }
}
