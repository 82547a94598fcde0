/*
 * Stand-in for io.realm.RealmExpandableSearchRecyclerAdapter of the expandable-list library the
 * app uses (published into io.realm, not served): a RecyclerView adapter over stored parents,
 * each followed by its children while expanded. A parent starts as its isExpanded() says; a tap
 * on its row toggles it. It redraws after each commit that changes the parents, while attached.
 */
package io.realm;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.model.Parent;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Flattens the collection into one list of rows, each parent row followed by its child rows while
 * it is expanded, and rebuilds that list and redraws everything after each change or toggle.
 * Expansion toggles are kept per parent object by identity. The change listener is registered
 * through RealmStore only while attached, and updateData moves it from the old collection to the
 * new one.
 */
public abstract class RealmExpandableSearchRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder<P, C>,
        CVH extends ChildViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PARENT = 0;
    private static final int CHILD = 1;

    /** The field the library's search matches on; the app searches through its own queries. */
    private final String filterKey;
    private final Map<P, Boolean> expanded = new IdentityHashMap<>();
    private final List<Row> rows = new ArrayList<>();
    private final OrderedRealmCollectionChangeListener<OrderedRealmCollection<P>> listener = (collection, changes) -> refresh();
    private OrderedRealmCollection<P> data;
    private boolean attached;

    private final class Row {
        final P parent;
        final C child;
        final int parentPosition;
        final int childPosition;

        Row(P parent, C child, int parentPosition, int childPosition) {
            this.parent = parent;
            this.child = child;
            this.parentPosition = parentPosition;
            this.childPosition = childPosition;
        }
    }

    public RealmExpandableSearchRecyclerAdapter(OrderedRealmCollection<P> data, String filterKey) {
        this.data = data;
        this.filterKey = filterKey;
        flatten();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindParentViewHolder(PVH holder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH holder, int parentPosition, int childPosition, C child);

    private boolean isExpanded(P parent) {
        Boolean open = expanded.get(parent);
        return open != null ? open : parent.isExpanded();
    }

    private void flatten() {
        rows.clear();
        if (data == null || !data.isValid()) return;
        for (int p = 0; p < data.size(); p++) {
            P parent = data.get(p);
            rows.add(new Row(parent, null, p, -1));
            if (isExpanded(parent)) {
                List<C> children = parent.getChildList();
                for (int c = 0; c < children.size(); c++) rows.add(new Row(parent, children.get(c), p, c));
            }
        }
    }

    private void refresh() {
        flatten();
        notifyDataSetChanged();
    }

    public void updateData(OrderedRealmCollection<P> newData) {
        if (attached) {
            RealmStore.listen(data, listener, false);
            RealmStore.listen(newData, listener, true);
        }
        data = newData;
        refresh();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).childPosition < 0 ? PARENT : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == PARENT ? onCreateParentViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Row row = rows.get(position);
        if (row.childPosition < 0) {
            final PVH parentHolder = (PVH) holder;
            parentHolder.itemView.setOnClickListener(v -> {
                boolean was = isExpanded(row.parent);
                expanded.put(row.parent, !was);
                parentHolder.onExpansionToggled(was);
                refresh();
            });
            onBindParentViewHolder(parentHolder, row.parentPosition, row.parent);
        } else {
            onBindChildViewHolder((CVH) holder, row.parentPosition, row.childPosition, row.child);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = true;
        RealmStore.listen(data, listener, true);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attached = false;
        RealmStore.listen(data, listener, false);
    }
}
