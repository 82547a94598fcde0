/*
 * Stand-in for io.realm.RealmRecyclerViewAdapter (io.realm:android-adapters, not served): a
 * RecyclerView adapter over query results or a list. With autoUpdate it redraws after each commit
 * that changes them, while it is attached to a RecyclerView.
 */
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean autoUpdate;
    /**
     * Always redraws everything; the library's adapter notifies only the changed ranges when it is
     * given a change set.
     */
    private final OrderedRealmCollectionChangeListener<OrderedRealmCollection<T>> listener =
            (collection, changes) -> notifyDataSetChanged();
    private OrderedRealmCollection<T> adapterData;
    private boolean attached;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = true;
        if (autoUpdate) RealmStore.listen(adapterData, listener, true);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attached = false;
        if (autoUpdate) RealmStore.listen(adapterData, listener, false);
    }

    /** No rows while there is no data or it is no longer valid. */
    @Override
    public int getItemCount() {
        return adapterData != null && adapterData.isValid() ? adapterData.size() : 0;
    }

    public T getItem(int index) {
        return adapterData != null && adapterData.isValid() ? adapterData.get(index) : null;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        if (autoUpdate && attached) {
            RealmStore.listen(adapterData, listener, false);
            RealmStore.listen(data, listener, true);
        }
        adapterData = data;
        notifyDataSetChanged();
    }
}
