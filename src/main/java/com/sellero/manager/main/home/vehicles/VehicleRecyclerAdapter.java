/*
 * Adapter that shows a live Realm collection of vehicles with one view type chosen at construction
 * and reports taps on rows through a stream. onCreateViewHolder picks a FilterVehicleViewHolder or
 * a StandardVehicleViewHolder from that type, and each bind attaches a listener that pushes the
 * bound vehicle into a subject.
 */
package com.sellero.manager.main.home.vehicles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellero.manager.R;
import com.sellero.manager.data.models.RealmVehicle;
import com.sellero.manager.main.home.vehicles.starred.FilterVehicleViewHolder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class VehicleRecyclerAdapter extends RealmRecyclerViewAdapter<RealmVehicle, VehicleViewHolder> {

  public static final int STANDARD_VIEW_TYPE = 0;
  /**
   * Value 1 has no case of its own; any type other than FILTER_VIEW_TYPE ends up as a standard
   * holder.
   */
  public static final int FILTER_VIEW_TYPE = 2;

  private final PublishSubject<RealmVehicle> onClickSubject = PublishSubject.create();

  private final int viewType;

  public VehicleRecyclerAdapter(OrderedRealmCollection<RealmVehicle> data, int viewType) {
    super(data, true);
    this.viewType = viewType;
  }

  public VehicleRecyclerAdapter(OrderedRealmCollection<RealmVehicle> data) {
    this(data, STANDARD_VIEW_TYPE);
  }

  @Override
  public int getItemViewType(int position) {
    // Every position returns the same type, so a single adapter never mixes holder kinds.
    return viewType;
  }

  @Override
  public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    switch (viewType) {
      case FILTER_VIEW_TYPE:
        View filterView = inflater.inflate(R.layout.vehicle_list_item, parent, false);
        return new FilterVehicleViewHolder(filterView);
      // default sits with the standard case, so an unknown type such as 1 also yields a
      // StandardVehicleViewHolder; both branches inflate the same layout.
      default:
      case STANDARD_VIEW_TYPE:
        View standardView = inflater.inflate(R.layout.vehicle_list_item, parent, false);
        return new StandardVehicleViewHolder(standardView);
    }
  }

  @Override
  public void onBindViewHolder(VehicleViewHolder holder, int position) {
    final RealmVehicle vehicle = getItem(position);
    holder.bind(vehicle);
    // Set again on each bind so the listener emits the vehicle currently bound at this position.
    holder.itemView.setOnClickListener(v -> onClickSubject.onNext(vehicle));
  }

  public Flowable<RealmVehicle> itemClickObservable() {
    // With LATEST only the newest tap is kept for a slow subscriber, and taps before subscription
    // are not replayed.
    return onClickSubject.toFlowable(BackpressureStrategy.LATEST);
  }
}
