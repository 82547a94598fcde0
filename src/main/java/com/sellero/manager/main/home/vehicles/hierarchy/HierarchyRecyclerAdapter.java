/*
 * Lists hierarchies from a Realm ordered collection in a RecyclerView and redraws the whole list
 * when that collection changes. One change listener is added when the adapter attaches to a
 * RecyclerView or when updateData swaps in new data. It is removed on detach or on a swap. Only
 * RealmResults and RealmList can be watched, and the listener helpers throw for other collection
 * types. Row taps go from each holder into one shared subject, which callers read as a flowable.
 */
package com.sellero.manager.main.home.vehicles.hierarchy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellero.manager.R;
import com.sellero.manager.data.models.Hierarchy;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

public class HierarchyRecyclerAdapter extends RecyclerView.Adapter<HierarchyViewHolder> {

    private final PublishSubject<Hierarchy> onClickSubject = PublishSubject.create();
    /**
     * The change set is ignored and every row is redrawn, so no per-item animations run.
     */
    private final OrderedRealmCollectionChangeListener listener =
            (results, changeSet) -> notifyDataSetChanged();

    /**
     * Null or invalid data counts as empty: getItemCount returns 0 and getItem returns null.
     */
    private OrderedRealmCollection<Hierarchy> adapterData;

    public HierarchyRecyclerAdapter(OrderedRealmCollection<Hierarchy> data) {
        adapterData = data;
    }

    @Override
    public HierarchyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicle_hierarchy_list_item, parent, false);
        return new HierarchyViewHolder(item);
    }

    @Override
    public void onBindViewHolder(HierarchyViewHolder holder, int position) {
        // The holder gets the shared subject, and the tap wiring happens there.
        holder.bind(getItem(position), onClickSubject);
    }

    public Flowable<Hierarchy> itemClickObservable() {
        return onClickSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener is added only while attached, so change callbacks reach only an adapter
        // that a RecyclerView is showing.
        if(adapterData != null && adapterData.isValid()) {
            addListener(adapterData);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if(adapterData != null && adapterData.isValid()) {
            removeListener(adapterData);
        }
    }

    @Override
    public int getItemCount() {
        if (adapterData == null || !adapterData.isValid()) return 0;
        return adapterData.size();
    }

    private Hierarchy getItem(int index) {
        if (adapterData == null || !adapterData.isValid()) return null;
        return adapterData.get(index);
    }

    public void updateData(OrderedRealmCollection<Hierarchy> data) {
        if (adapterData != null && adapterData.isValid()) {
            // The old listener is removed only from a collection that is still valid; an invalid
            // one is left alone.
            removeListener(adapterData);
        }
        if (data != null) {
            // Unlike the attach path, the new data gets a listener even with no RecyclerView
            // attached and without a validity check.
            addListener(data);
        }
        adapterData = data;
        // A full refresh is needed because the old and new collections may differ in any way.
        notifyDataSetChanged();
    }

    private void addListener(OrderedRealmCollection<Hierarchy> data) {
        // The casts are needed because OrderedRealmCollection declares no addChangeListener;
        // RealmResults and RealmList each declare their own.
        if (data instanceof RealmResults) {
            RealmResults<Hierarchy> results = (RealmResults<Hierarchy>)data;
            results.addChangeListener(listener);
        } else if (data instanceof RealmList) {
            RealmList<Hierarchy> list = (RealmList<Hierarchy>)data;
            list.addChangeListener(listener);
        } else {
            // Any other OrderedRealmCollection, such as a snapshot, ends here with an exception
            // instead of going silently unwatched.
            throw new IllegalArgumentException("RealmCollection not supported: " + data.getClass());
        }
    }

    private void removeListener(OrderedRealmCollection<Hierarchy> data) {
        if (data instanceof RealmResults) {
            RealmResults<Hierarchy> results = (RealmResults<Hierarchy>)data;
            results.removeChangeListener(listener);
        } else if (data instanceof RealmList) {
            RealmList<Hierarchy> list = (RealmList<Hierarchy>)data;
            list.removeChangeListener(listener);
        } else {
            throw new IllegalArgumentException("RealmCollection not supported: " + data.getClass());
        }
    }

}
