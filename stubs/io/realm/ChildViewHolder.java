/*
 * Stand-in for io.realm.ChildViewHolder of the expandable-list library the app uses (published
 * into io.realm, not served): the view holder of a child row.
 */
package io.realm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder<C> extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
