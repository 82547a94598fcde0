/*
 * Shows vehicle groups as an expandable list, with each group as a parent row and its vehicles as
 * child rows, on top of a Realm-backed expandable search adapter. Parent rows use the group layout
 * and holder, and child rows use the standard vehicle holder. Taps on child rows go into one
 * subject, which callers read as a flowable.
 */
package com.sellero.manager.main.home.vehicles.groups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellero.manager.R;
import com.sellero.manager.data.models.RealmVehicle;
import com.sellero.manager.data.models.VehicleGroup;
import com.sellero.manager.main.home.vehicles.StandardVehicleViewHolder;
import com.sellero.manager.main.home.vehicles.VehicleViewHolder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.realm.OrderedRealmCollection;
import io.realm.RealmExpandableSearchRecyclerAdapter;

public class VehicleGroupRecyclerAdapter
        extends RealmExpandableSearchRecyclerAdapter<VehicleGroup, RealmVehicle, VehicleGroupViewHolder, VehicleViewHolder> {

    /**
     * Only child rows feed this subject, and it buffers nothing, so taps made before anyone
     * subscribes are lost.
     */
    private final PublishSubject<RealmVehicle> onClickSubject = PublishSubject.create();

    public VehicleGroupRecyclerAdapter(OrderedRealmCollection<VehicleGroup> data) {
        super(data, "label");
    }

    @Override
    public VehicleGroupViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicle_group_list_item, parent, false);
        return new VehicleGroupViewHolder(item);
    }

    @Override
    public VehicleViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicle_list_item, parent, false);
        return new StandardVehicleViewHolder(item);
    }

    @Override
    public void onBindParentViewHolder(VehicleGroupViewHolder holder, int parentPosition, VehicleGroup model) {
        holder.bind(model);
    }

    @Override
    public void onBindChildViewHolder(VehicleViewHolder holder, int parentPosition, int childPosition, RealmVehicle model) {
        holder.bind(model);
        // The listener is replaced on every bind, so a recycled row reports the vehicle it shows
        // now, not the one it showed before.
        holder.itemView.setOnClickListener(v -> onClickSubject.onNext(model));
    }

    public Flowable<RealmVehicle> vehicleClickObservable() {
        // With LATEST, a slow subscriber keeps only the newest pending tap and drops earlier ones.
        return onClickSubject.toFlowable(BackpressureStrategy.LATEST);
    }
}
