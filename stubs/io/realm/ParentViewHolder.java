/*
 * Stand-in for io.realm.ParentViewHolder of the expandable-list library the app uses (published
 * into io.realm, not served): the view holder of a parent row; a tap on the row expands or
 * collapses it (RealmExpandableSearchRecyclerAdapter).
 */
package io.realm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.model.Parent;

public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder {
    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    /** Called when the row is tapped, with whether it was expanded before. */
    public void onExpansionToggled(boolean expanded) {
    }
}
